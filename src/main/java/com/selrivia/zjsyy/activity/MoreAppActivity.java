/*
 * Lists two other apps. Tapping one opens its store page and permanently hides that entry's red
 * point. Each point's seen state is a SPUtils boolean written in onClick and read in initView. A
 * left-to-right drag finishes the screen.
 */
package com.selrivia.zjsyy.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;

import com.selrivia.zjsyy.R;

import app.picker.CheckListener;

import zuo.biao.library.base.BaseActivity;

/**
 * 更多应用页面
 */
public class MoreAppActivity extends BaseActivity implements CheckListener, View.OnClickListener {


	/**
	 * 启动这个Activity的Intent
	 */
	public static Intent newIntent(Context context, String name) {
		return new Intent(context, MoreAppActivity.class)
				.putExtra("INTENT_TITLE", name);
	}

	public TextView engRedPointView;
	public TextView mathRedPointView;


	/**
	 * First tries a market: intent. resolveActivity returns null when no installed app can handle
	 * it, and in that case a web page for the same package name opens instead.
	 */
	public void openMarket(String appPackageName) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse("market://details?id=" + appPackageName));
		if (intent.resolveActivity(getPackageManager()) != null) {
			startActivity(intent);
		} else {
			Uri uri = Uri.parse("https://a.app.qq.com/o/simple.jsp?pkgname=" + appPackageName);
			Intent intentWeb = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intentWeb);
		}
	}

	public void initView() {
		initTitle();


		// 为RelativeLayout设置点击事件
		findView(R.id.rlyt_eng).setOnClickListener(this);
		findView(R.id.rlyt_math).setOnClickListener(this);


		engRedPointView = findView(R.id.ic_red_point);
		mathRedPointView = findView(R.id.ic_red_point_math);


		// Both keys default to false, so each red point shows until its entry has been tapped
		// once.
		if (SPUtils.getInstance().getBoolean("SHOW_PINYIN_RED_POINT_MORE")) {
			engRedPointView.setVisibility(View.INVISIBLE);
		}

		if (SPUtils.getInstance().getBoolean("SHOW_PINYIN_RED_POINT_MORE_MATH")) {
			mathRedPointView.setVisibility(View.INVISIBLE);
		}


	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.rlyt_eng:
				// The store page is opened before the seen flag is saved, so the point is hidden
				// whichever way openMarket succeeds.
				openMarket("com.selrivia.aixuepinyin");
				SPUtils.getInstance().put("SHOW_PINYIN_RED_POINT_MORE", true);
				engRedPointView.setVisibility(View.INVISIBLE);
				break;

			case R.id.rlyt_math:
				openMarket("com.selrivia.sxqm");
				SPUtils.getInstance().put("SHOW_PINYIN_RED_POINT_MORE_MATH", true);
				mathRedPointView.setVisibility(View.INVISIBLE);
				break;


			default:
				break;
		}
	}


	@Override
	public void onDragBottom(boolean rightToLeft) {
		// Only a left-to-right drag closes the screen.
		if (rightToLeft) {
			return;
		}
		finish();
	}


	public void initData() {

	}

	public void initEvent() {

	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_app_activity, this);
		intent = getIntent();
		intent.getStringExtra("INTENT_TITLE");
		initView();
		initEvent();
		initData();
	}



}
