/*
 * Splash screen that waits 500 ms, loads the current user, then opens either the grade chooser or
 * the main tabs and closes with a fade. The Handler is created in onCreate on the main thread, so
 * the delayed run also executes there.
 */
package com.selrivia.zjsyy.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.blankj.utilcode.util.SPUtils;
import com.gyf.immersionbar.ImmersionBar;
import app.config.UserDataManager;

import com.selrivia.zjsyy.R;

public class SplashActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ImmersionBar.with(this).init();

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                UserDataManager userDataManager = UserDataManager.getInstance();
                userDataManager.getUser();

                Intent intent = null;
                // A missing flag reads as false, so the grade chooser is the destination until the
                // flag has been saved as true.
                if(!SPUtils.getInstance().getBoolean(
                        "SHOW_PROTOCOL_DIALOG")) {
                    intent = ChooseGradeActivity.newIntent(SplashActivity.this);
                } else {
                    intent = MainTabActivity.newIntent(SplashActivity.this);
                }
                startActivity(intent);
                finish();
            }
        }, 500);
    }

    /**
     * Overridden so that the fade transition applies when run() closes the splash.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.fade, R.anim.hold);
    }
}
