package com.selrivia.zjsyy.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.bean.EmptyDataBeanAlt;
import app.config.UserDataManager;
import app.util.ApiUrls;

import com.selrivia.zjsyy.R;

import app.picker.CheckListener;

import org.greenrobot.eventbus.EventBus;

import zuo.biao.library.base.BaseActivity;
import zuo.biao.library.ui.AlertDialog;
import zuo.biao.library.ui.WebViewActivity;

/**
 * 版本信息页面
 */
public class MyAboutActivity extends BaseActivity implements CheckListener, View.OnClickListener, AlertDialog.OnDialogButtonClickListener {


	/**
	 * 启动这个Activity的Intent
	 */
	public static Intent newIntent(Context context, long userId, String name) {
		// The userId argument travels as INTENT_USER_ID, and onCreate reads it back into the userId field.
		return new Intent(context, MyAboutActivity.class)
				.putExtra("INTENT_USER_ID", userId)
				.putExtra("INTENT_TITLE", name);
	}

	public long userId = 0;
	public TextView versionView;
	public TextView copyrightView;
	public TextView logoutView;
	public LinearLayout privacyPolicyLayout;
	public LinearLayout protocolLayout;

	@Override
	public void onDragBottom(boolean rightToLeft) {
		// A right-to-left drag raises userId by one and hides the loading view; any other drag
		// finishes the screen.
		if (rightToLeft) {
			updateUserId(userId + 1);
			return;
		}
		finish();
	}


	public final void updateUserId(long id) {
		userId = id;
		// hideLoading is posted through runUiThread rather than called directly.
		runUiThread(new Runnable() {
			@Override
			public void run() {
				hideLoading();
			}
		});

	}


	/**
	 * Must run before showVersion, which writes into versionView.
	 */
	public final void initViews() {
		versionView = findViewById(R.id.tv_version);

		ImageView ivSettingHead = findViewById(R.id.ivSettingHead);
		LinearLayout llVersion = findViewById(R.id.ll_version);
		protocolLayout = findViewById(R.id.ll_protocol);
		privacyPolicyLayout = findViewById(R.id.ll_privacy_policy);
		logoutView = findViewById(R.id.tv_logout);
		copyrightView = findViewById(R.id.tv_copyright);
		String copyrightText = "示例企业"+"\nCopyright©2020-至今";
		copyrightView.setText(copyrightText);

		// 设置点击事件
		protocolLayout.setOnClickListener(this);

		privacyPolicyLayout.setOnClickListener(this);
		logoutView.setOnClickListener(this);
	}

	public void showVersion() {
		versionView.setText(getVersionName(context));
		versionView.setTextColor(getResources().getColor(R.color.topbar_bg_black));

	}

	public void initialize() {
		initTitle();
		initViews();

	}


	public void initEvent() {

	}

	@Override
	public void onDialogButtonClick(int requestCode, boolean isPositive) {
		// A negative button press does nothing.
		if (!isPositive) return;

		switch (requestCode) {
			case 0:

				// Posted before logout, so a MainTabActivity already registered with EventBus
				// selects tab 0 and sets memberCheckPending.
				EventBus.getDefault().post(new EmptyDataBeanAlt());
				logout();
				break;

		}
	}

	public final void logout(){
		UserDataManager.getInstance().removeUser(UserDataManager.getInstance().KEY_CURRENT_USER);
		UserDataManager.getInstance().getUser();
		toActivity(MainTabActivity.newIntent(this));
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ll_protocol: // 用户协议的点击事件
				toActivity(WebViewActivity.createIntent(context, "用户协议", ApiUrls.getHtmlUrl("userAgreement")));
				break;
			case R.id.ll_privacy_policy:
				toActivity(WebViewActivity.createIntent(context, "隐私条款", ApiUrls.getHtmlUrl("privacyPolicy")));
				break;
			case R.id.tv_logout:
				// requestCode 0 here is what the handler onDialogButtonClick matches on.
				new AlertDialog(context, "退出登录", "确定退出登录？", true, 0, this).show();

			default:
				break;
		}
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_about_activity, this);
		intent = getIntent();
		userId = intent.getLongExtra("INTENT_USER_ID", userId);
		initialize();
		showVersion();
		initEvent();
	}


	/**
	 * Returns the installed versionName when it is non-null and non-empty. Otherwise, or when the
	 * package is not found, it returns "1.0.0".
	 */
	public final String getVersionName(Context context) {
		String name = "1.0.0";
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			name = packageInfo.versionName;
			if (name != null && name.length() > 0) {
				return name;
			}
			return "1.0.0";
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return name;
	}


}
