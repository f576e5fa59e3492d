/*
 * Shows one of three fixed rule images, chosen by the integer type from the arguments, and posts a
 * single sticky PlaceholderBean on EventBus once the fragment is visible. onActivityCreated sets
 * userVisible from the visibility hint. sendLoadEvent posts only while userVisible and loadPending
 * are both true and then clears loadPending, so each instance posts at most once.
 */
package com.selrivia.zjsyy.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import app.bean.PlaceholderBean;

import com.bumptech.glide.Glide;

import com.selrivia.zjsyy.R;

import org.greenrobot.eventbus.EventBus;

import zuo.biao.library.base.BaseFragment;

public class TheToneRulesFragment extends BaseFragment {

    private ImageView imageView;

    /**
     * With no arguments, type stays 0, so the first rule image is shown.
     */
    private int type = 0;

    // 页面对用户可见
    private boolean userVisible = false;

    // 加载事件尚未发送
    private boolean loadPending = true;

    public static TheToneRulesFragment newInstance(int type) {
        TheToneRulesFragment fragment = new TheToneRulesFragment();
        Bundle args = new Bundle();
        args.putInt("TYPE", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setContentView(R.layout.the_tone_rules_fragment);

        argument = getArguments();
        if (argument != null) {
            type = argument.getInt("TYPE");
        }
        initView();
        initData();
        initEvent();

        return view;
    }

    public void initView() {
        imageView = findView(R.id.the_tone_rules_fragment_iv);
    }

    public void initData() {
        // -1 marks "no image": a type such as 3 leaves resId at -1, and Glide is never called.
        int resId = -1;
        if (type == 0) {
            resId = R.drawable.considering_the_rules;
        } else if (type == 1) {
            resId = R.drawable.tone_of_voice_formula;
        } else if (type == 2) {
            resId = R.drawable.spelling_rules;
        }
        if (imageView != null && resId != -1) {
            Glide.with(context).load(resId).into(imageView);
        }
    }

    public void lazyLoad(){
        sendLoadEvent();
    }

    public final void sendLoadEvent(){
        if(userVisible && loadPending){
            EventBus.getDefault().postSticky(new PlaceholderBean());
            loadPending = false;
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // userVisible is set only here, from the hint at activity creation.
        if(getUserVisibleHint()){
            userVisible = true;
            if(loadPending){
                lazyLoad();
            }
            // After lazyLoad has run, loadPending is false, so this call posts nothing; at most
            // one event is ever sent.
            sendLoadEvent();
        }
    }

    public void initEvent() {

    }
}
