/*
 * Shows the fixed video_course_intro_fragment layout through the same onCreateView sequence of
 * initView, initData and initEvent that the sibling fragments use.
 */
package com.selrivia.zjsyy.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selrivia.zjsyy.R;

import zuo.biao.library.base.BaseFragment;

/**
 * Intro page that only inflates video_course_intro_fragment. It takes no arguments, and initView(),
 * initData() and initEvent() are empty.
 */
public class VideoCourseIntroFragment extends BaseFragment {

    /**
     * No arguments bundle is set, so getArguments returns null for this fragment.
     */
    public static VideoCourseIntroFragment newInstance() {
        VideoCourseIntroFragment fragment = new VideoCourseIntroFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setContentView(R.layout.video_course_intro_fragment);

        initView();
        initData();
        initEvent();

        // view is the inherited field that setContentView fills; returning it hands the inflated
        // layout to the framework.
        return view;
    }

    public void initView() {

    }

    public void initData() {

    }

    public void initEvent() {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
