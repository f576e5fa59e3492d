/*
 * Shows a titled screen whose only content is a fixed background drawable, which Glide loads into
 * an image view. onCreate runs initView, which sets up the title and finds that view, before
 * loadData, which needs the view; initData does nothing.
 */
package com.selrivia.zjsyy.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import com.selrivia.zjsyy.R;

import app.picker.CheckListener;

import com.bumptech.glide.Glide;

import zuo.biao.library.base.BaseActivity;

public class ServicesActivity extends BaseActivity implements CheckListener {
    public ImageView backgroundImage;

    public static Intent createIntent(Context context, String param) {
        return new Intent(context, ServicesActivity.class).putExtra("INTENT_TITLE", param);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.server_activity, this);

          intent = getIntent();
        intent.getStringExtra("INTENT_TITLE");

        initView();
        loadData();
        initData();
    }

    /**
     * Only a left-to-right drag closes the screen.
     */
    @Override
    public void onDragBottom(boolean rightToLeft) {
        if (rightToLeft) {
            return;
        }
        finish();
    }

    public void loadData() {
        Glide.with(context).load(R.drawable.me_sever).into(backgroundImage);
    }

    public void initView() {
        initTitle();
        backgroundImage = findView(R.id.iv_bg_pic);
    }

    public void initData() {

    }
}
