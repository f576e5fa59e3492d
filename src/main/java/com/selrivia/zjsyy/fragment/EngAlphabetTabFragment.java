/*
 * Shows a two-tab pager for letter pronunciation and phonics pronunciation. initData builds the
 * adapter, gives each tab a custom header view and styles the first tab as selected. initEvent
 * then wires page changes to sticky EventBus posts and tab selection to header styling. The order
 * initView, initData, initEvent matters, because each step uses views or tabs that the previous
 * one created.
 */
package com.selrivia.zjsyy.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.common.base.bean.PhonicsTabBean;
import app.bean.ProgressBean;

import com.google.android.material.tabs.TabLayout;
import com.selrivia.zjsyy.R;

import org.greenrobot.eventbus.EventBus;

import zuo.biao.library.base.BaseFragment;

/**
 * 英文字母发音 tab
 */
public class EngAlphabetTabFragment extends BaseFragment implements View.OnClickListener {
    public TabLayout tabLayout;
    public ViewPager viewPager;
    /**
     * The length of this array sets both the adapter's page count and the header loop in initData,
     * and its order matches the pages returned by getItem.
     */
    public String[] titles = new String[]{"英文字母发音", "自然拼读发音"};


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setContentView(R.layout.eng_alphabet_phonics_fragment);
        argument = getArguments();
        initView();
        initData();
        initEvent();
        return view;
    }

    /**
     * 初始化事件
     */
    public void initEvent() {
        // Subclassing the TabLayout listener and calling super keeps the tab indicator in sync
        // with swipes while adding the event posts.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout) {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                if (position == 0) {
                    // Posted as sticky, so a subscriber that registers later still receives the
                    // latest bean for the selected page.
                    EventBus.getDefault().postSticky(new ProgressBean());
                }
                if (position == 1) {
                    EventBus.getDefault().postSticky(new PhonicsTabBean());
                }
            }
        });
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // getCustomView() is non-null only because initData() set a custom view on every
                // tab.
                View tabView = tab.getCustomView();
                TextView textView = tabView.findViewById(R.id.tv_header);
                // The selected style is dark text and a visible indicator image. onTabUnselected
                // and createTabView apply the opposite.
                textView.setTextColor(getResources().getColor(R.color.topbar_bg_black));
                ImageView imageView = tabView.findViewById(R.id.iv_header);
                imageView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                View tabView = tab.getCustomView();
                TextView textView = tabView.findViewById(R.id.tv_header);
                textView.setTextColor(getResources().getColor(R.color.indicator_enter));
                ImageView imageView = tabView.findViewById(R.id.iv_header);
                imageView.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * 初始化数据
     */
    public void initData() {
        TabPagerAdapter adapter = new TabPagerAdapter(getChildFragmentManager(), titles, context);
        viewPager.setAdapter(adapter);
        // A limit of 3 is more than the two pages, so both pages stay in memory once created.
        viewPager.setOffscreenPageLimit(3);
        // setupWithViewPager rebuilds the tabs from the adapter, so the custom views must be set
        // after this call.
        tabLayout.setupWithViewPager(viewPager);
        for (int i = 0; i < titles.length; i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                tab.setCustomView(adapter.createTabView(i));
            }
        }
        // The first tab is selected before its custom view exists, and the listener in initEvent()
        // is added later. So its selected style has to be applied by hand below.
        viewPager.setCurrentItem(0);

        //设置默认选中第一个
        View tabView = tabLayout.getTabAt(0).getCustomView();
        TextView textView = tabView.findViewById(R.id.tv_header);
        textView.setTextColor(getResources().getColor(R.color.topbar_bg_black));
        ImageView imageView = tabView.findViewById(R.id.iv_header);
        imageView.setVisibility(View.VISIBLE);
    }

    /**
     * 初始化控件
     */
    public void initView() {
        tabLayout = findView(R.id.tabLayout);
        viewPager = findView(R.id.viewPager);
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * A non-static inner class, so it can use the fragment's getResources for the header colours.
     */
    public class TabPagerAdapter extends FragmentPagerAdapter {
        public String[] titles;
        public Context context;

        public TabPagerAdapter(FragmentManager fm, String[] titles, Context context) {
            super(fm);
            this.titles = titles;
            this.context = context;
        }

        public View createTabView(int position) {
            // Inflated without a parent, and the tab supplies its own layout params when the view
            // is attached.
            View tabView = LayoutInflater.from(context).inflate(R.layout.item_pinyin_tab_header, null);
            TextView textView = tabView.findViewById(R.id.tv_header);
            textView.setText(titles[position]);
            // Every header starts in the unselected style, and initData then marks tab 0 as
            // selected.
            textView.setTextColor(getResources().getColor(R.color.indicator_enter));
            ImageView imageView = tabView.findViewById(R.id.iv_header);
            imageView.setVisibility(View.INVISIBLE);
            return tabView;
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public Fragment getItem(int position) {
            // Position 0 gives PinYinAndLetterFragment, and any other position gives the phonics
            // fragment.
            if (position == 0) {
                return PinYinAndLetterFragment.newInstance(position);
            } else {
                //英语自然拼读
                return EngPhonicsRightFragment.newInstance();
            }
        }
    }
}
