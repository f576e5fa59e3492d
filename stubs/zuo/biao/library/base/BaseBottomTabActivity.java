package zuo.biao.library.base;

import android.view.View;

import androidx.fragment.app.Fragment;

/**
 * Stand-in for ZBLibrary (zuo.biao.library.base.BaseBottomTabActivity): an activity with a row of
 * bottom tabs, each showing one fragment in a container. Written from the app's calls
 * (MainTabActivity). The subclass names the container, the tab views and the fragments;
 * selecting a tab marks its views selected, puts getFragment(position) into the container and
 * calls onTabSelected(position).
 */
public abstract class BaseBottomTabActivity extends BaseActivity {

    /** The fragment shown for each tab position, filled as tabs are selected. */
    public Fragment[] fragments;

    /** The selected tab position. */
    public int currentPosition = 0;

    private View[] tabViews;

    public abstract int getFragmentContainerId();

    public abstract Fragment getFragment(int position);

    /** The ids of the tab views, in tab position order. */
    public abstract int[] getTabIds();

    /** Two rows, in tab position order: the ids of the tab icons, then those of the tab texts. */
    public abstract int[][] getTabIconAndTextIds();

    public abstract void onTabSelected(int position);

    @Override
    public void initView() {
        super.initView();
        int[] tabIds = getTabIds();
        tabViews = new View[tabIds.length];
        for (int i = 0; i < tabIds.length; i++) {
            tabViews[i] = findView(tabIds[i]);
        }
        fragments = new Fragment[tabIds.length];
    }

    /** Shows the tab at currentPosition. */
    @Override
    public void initData() {
        super.initData();
        selectTab(currentPosition);
    }

    @Override
    public void initEvent() {
        super.initEvent();
        for (int i = 0; i < tabViews.length; i++) {
            final int position = i;
            tabViews[i].setOnClickListener(v -> selectTab(position));
        }
    }

    public void selectTab(int position) {
        int[][] iconAndTextIds = getTabIconAndTextIds();
        for (int i = 0; i < tabViews.length; i++) {
            boolean selected = i == position;
            tabViews[i].setSelected(selected);
            for (int[] ids : iconAndTextIds) {
                if (i < ids.length) {
                    View view = findView(ids[i]);
                    if (view != null) {
                        view.setSelected(selected);
                    }
                }
            }
        }

        Fragment fragment = getFragment(position);
        fragments[position] = fragment;
        if (fragment != null) {
            fragmentManager.beginTransaction().replace(getFragmentContainerId(), fragment).commit();
        }
        currentPosition = position;
        onTabSelected(position);
    }
}
