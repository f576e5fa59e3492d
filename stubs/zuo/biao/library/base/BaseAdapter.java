package zuo.biao.library.base;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for ZBLibrary (zuo.biao.library.base.BaseAdapter): a ListView adapter whose rows are
 * BaseViews. Written from the app's calls (UserAdapter). createView(position, parent) creates a
 * row's BaseView; getView reuses it and binds the row's item with bindView(data).
 */
public abstract class BaseAdapter<T, BV extends BaseView<T>> extends android.widget.BaseAdapter {

    /** The activity the list is shown in; taken from the list view when not set. */
    public Activity context;

    public final List<T> list = new ArrayList<>();

    /** Replaces the items and redraws the list. */
    public void refresh(List<T> items) {
        list.clear();
        if (items != null) {
            list.addAll(items);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public T getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /** Creates the BaseView of a row. */
    public abstract BV createView(int position, ViewGroup parent);

    @SuppressWarnings("unchecked")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (context == null && parent.getContext() instanceof Activity) {
            context = (Activity) parent.getContext();
        }
        BV baseView = convertView == null ? null : (BV) convertView.getTag();
        if (baseView == null) {
            baseView = createView(position, parent);
            convertView = baseView.createView();
            convertView.setTag(baseView);
        }
        baseView.bindView(getItem(position));
        return convertView;
    }
}
