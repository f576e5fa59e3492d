package zuo.biao.library.base;

import android.app.Application;

/** Stand-in for ZBLibrary (zuo.biao.library.base.BaseApplication): the app's Application base. */
public class BaseApplication extends Application {
}
