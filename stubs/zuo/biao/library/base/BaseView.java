package zuo.biao.library.base;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for ZBLibrary (zuo.biao.library.base.BaseView): a view built from a layout and bound to
 * one item of data. Written from the app's calls (UserView, BaseViewLayout, UserAdapter). The
 * layout is inflated when the view is constructed; createView() returns it and bindView(data) binds
 * data.
 */
public abstract class BaseView<T> {

    /** The activity the view is shown in. */
    public final Activity context;

    /** The bound data, set by bindView(data). */
    public T data;

    /** The inflated layout. */
    public final View convertView;

    public BaseView(Activity context, int layoutResId, ViewGroup parent) {
        this.context = context;
        this.convertView = LayoutInflater.from(context).inflate(layoutResId, parent, false);
    }

    /** Returns the view. */
    public View createView() {
        return convertView;
    }

    /** Finds a view of the layout. */
    public <V extends View> V findView(int id) {
        return convertView.findViewById(id);
    }

    /** Finds a view of the layout and sets its click listener. */
    public <V extends View> V findView(int id, View.OnClickListener listener) {
        V view = findView(id);
        if (view != null) {
            view.setOnClickListener(listener);
        }
        return view;
    }

    /** Binds the data. */
    public void bindView(T data) {
        this.data = data;
    }
}
