/*
 * Runs the pinyin-and-letters screen: three tabs (声母, 韵母, 整读音节) each host a
 * PinYinAndLetterFragment, created with the tab's index. onCreate finds the views, builds the
 * pager, styles the default tab and then attaches the listeners. That order lets the default tab
 * be styled before any selection callback exists. Selecting a tab turns its header dark and shows
 * its indicator, and the tab losing selection reverts.
 */
package com.selrivia.zjsyy.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.selrivia.zjsyy.R;
import com.selrivia.zjsyy.fragment.PinYinAndLetterFragment;

import app.picker.CheckListener;

import zuo.biao.library.base.BaseActivity;

/**
 * 拼音与字母页面
 */
public class PinYinAndLetterActivity extends BaseActivity implements CheckListener {

    /**
     * The order of these titles sets the index passed to each fragment: 0 is 声母, 1 is 韵母, 2 is
     * 整读音节.
     */
    public String[] tabTitles = {"声母", "韵母", "整读音节"};
    public TabLayout tabLayout;
    public ViewPager viewPager;
    public int range = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pinyin_letter_activity, this);
        intent = getIntent();
        // Defaults to 0 when the extra is absent.
        range = intent.getIntExtra("INTENT_RANGE", range);
        initViews();
        initViewPager();
        initListeners();
    }

    public void initViews() {
        tabLayout = findViewById(R.id.tabLayout);
        viewPager = findViewById(R.id.viewPager);
    }

    public void initViewPager() {
        PinYinPagerAdapter adapter = new PinYinPagerAdapter(getSupportFragmentManager(), tabTitles, context);
        viewPager.setAdapter(adapter);
        // A limit of 3 covers all three pages, so each fragment stays alive once it has been
        // created.
        viewPager.setOffscreenPageLimit(3);
        tabLayout.setupWithViewPager(viewPager);
        // Every tab gets a custom header in the unselected style, and the default tab is then
        // restyled below.
        for (int i = 0; i < tabTitles.length; i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                tab.setCustomView(adapter.getTabView(i));
            }
        }
        // The page opens on index 1 (韵母), and defaultTab holds the tab at that index. The selection
        // listener is not attached yet, so that tab is styled by hand.
        viewPager.setCurrentItem(1);
        View defaultTab = tabLayout.getTabAt(1).getCustomView();
        TextView headerTv = defaultTab.findViewById(R.id.tv_header);
        headerTv.setTextColor(getResources().getColor(R.color.topbar_bg_black));
        ImageView headerImg = defaultTab.findViewById(R.id.iv_header);
        headerImg.setVisibility(View.VISIBLE);
    }

    public void initListeners() {
        // A swipe selects the matching tab, and the listener below keeps exactly one header in the
        // selected style.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                View view = tab.getCustomView();
                TextView headerTv = view.findViewById(R.id.tv_header);
                headerTv.setTextColor(getResources().getColor(R.color.topbar_bg_black));
                ImageView headerImg = view.findViewById(R.id.iv_header);
                headerImg.setVisibility(View.VISIBLE);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                View view = tab.getCustomView();
                TextView headerTv = view.findViewById(R.id.tv_header);
                headerTv.setTextColor(getResources().getColor(R.color.indicator_enter));
                ImageView headerImg = view.findViewById(R.id.iv_header);
                headerImg.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    @Override
    public void onDragBottom(boolean checked) {
        if (!checked) {
            finish();
        }
    }

    /**
     * Unlike the new-words adapter, this one keeps no cached fragments; FragmentPagerAdapter calls
     * getItem only for positions it has not added yet.
     */
    public class PinYinPagerAdapter extends FragmentPagerAdapter {

        public String[] titles;
        public Context context;

        public PinYinPagerAdapter(FragmentManager fm, String[] titles, Context context) {
            super(fm);
            this.titles = titles;
            this.context = context;
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public Fragment getItem(int i) {
            // Index i runs from 0 to 2 and tells the fragment which title group it shows.
            return PinYinAndLetterFragment.newInstance(i);
        }

        /**
         * Builds a header with the title at position, using light text and a hidden indicator
         * until a tab is selected.
         */
        public View getTabView(int position) {
            View v = LayoutInflater.from(context).inflate(R.layout.item_pinyin_tab_header, null);
            TextView headerTv = v.findViewById(R.id.tv_header);
            headerTv.setText(titles[position]);
            headerTv.setTextColor(getResources().getColor(R.color.indicator_enter));
            ImageView headerImg = v.findViewById(R.id.iv_header);
            headerImg.setVisibility(View.INVISIBLE);
            return v;
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }
}
