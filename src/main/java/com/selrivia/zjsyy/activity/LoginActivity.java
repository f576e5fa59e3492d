/*
 * Login screen that signs the user in through a chat app's authorization code or, when that app is
 * missing, through a device identifier read from the local cache. Both paths call ApiUrls.login
 * and handle the response in the same way. On success they save the user, open the main tab screen
 * and tag crash reports with the member id. On failure they show the server's message or a generic
 * failure toast. Tapping the login image picks the path: the app-based request when the app is
 * installed, otherwise a dialog offering one-tap identifier login or an install page.
 */
package com.selrivia.zjsyy.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.gyf.immersionbar.ImmersionBar;
import app.config.UserDataManager;
import app.util.ApiUrls;
import app.util.AppCache;
import app.util.ResponseCodes;
import com.blankj.utilcode.util.ToastUtils;

import com.gb.socialcore.model.ResultParams;
import com.selrivia.zjsyy.R;
import com.selrivia.zjsyy.model.User;
import com.selrivia.zjsyy.view.dialog.MemberOutDateDialog;
import com.tencent.bugly.crashreport.CrashReport;

import app.picker.CheckListener;
import app.picker.ErrorListener;
import app.stack.ActivityStack;
import framework.base.library.util.AppUtils;
import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.LogUtils;
import app.validation.ValidationUtils;

import java.io.IOException;

import social.core.SocialComponent;
import zuo.biao.library.base.BaseActivity;
import zuo.biao.library.base.BaseModel;
import zuo.biao.library.ui.WebViewActivity;

/**登录界面
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener, CheckListener {

    public ImageView loginButton;

    public static Intent createIntent(Context context) {
        return new Intent(context, LoginActivity.class);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate, so it runs before any of this screen's own setup.
        ActivityStack.getInstance().finishUntil(LoginActivity.class);

        super.onCreate(savedInstanceState);

        setContentView(R.layout.login_activity, this);
        intent = getIntent();
        ImmersionBar.with(this)
                .init();
        findViews();
        initData();
        bindListeners();

    }


    public void initData() {
    }

    public void bindListeners() {
        loginButton.setOnClickListener(this);
        findView(R.id.iv_back).setOnClickListener(this);
    }

    public void findViews() {

        this.initTitle();
        loginButton = this.findView(R.id.iv_login);

    }

    public final void loginByImei() {
        // Stays null if reading the cache throws, and the empty check below then ends the login
        // silently, with no message to the user.
        String imei = null;
        try {
            imei = AppCache.readCache();
        } catch (IOException e) {
            e.printStackTrace();
        }
        LogUtils.iTag("LoginActivity", "唯一标识符IMEI=" + imei);
        if (ValidationUtils.isEmpty(imei)) {
            return;
        }
        // Every response, success or not, arrives in onHttpResponse; the body is parsed here.
        ApiUrls.login("", imei, 0, new ErrorListener() {

            @Override
            public void onHttpResponse(int statusCode, String response, Exception error) {

                User user = null;
                try {
                    com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(response);
                    if (jsonObject != null) {
                        if ((Integer) jsonObject.get("status") != null && ((Integer) jsonObject.get("status")).equals(ResponseCodes.OK_CODE)
                                && jsonObject.get("success") != null && (boolean) jsonObject.get("success")) {
                            com.alibaba.fastjson.JSONObject jsonObjectData = jsonObject.getJSONObject("data");
                            if (jsonObjectData != null) {
                                // user stays null when data is missing, so the failure check after
                                // the try block can still see the result.
                                user = JSON.toJavaObject(jsonObjectData, User.class);
                            }
                            if (user != null) {
                                // The user is saved before the main screen starts, so that screen
                                // can read it. This screen is not finished here.
                                UserDataManager.getInstance().saveUser(user);

                                startActivity(MainTabActivity.newIntent(LoginActivity.this));
                                ToastUtils.showShort("登录成功");
                                CrashReport.setUserId(user.getMemberId());
                            }
                        }
                        else {
                            if (jsonObject.get("msg") != null) {
                                ToastUtils.showShort((String) jsonObject.get("msg"));
                            }
                        }
                    }
                } catch (Exception e) {
                    LogUtils.eTag("LoginActivity", "onHttpResponse  try { user = Json.parseObject(... >> } catch (JSONException e1) {\n" + e.getMessage());
                }

                // The generic failure toast appears only when the request reported an exception; a
                // rejected login with no exception shows only the server's msg.
                if (!BaseModel.isCorrect(user)) {
                    if (error != null) {
                        ToastUtils.showShort(R.string.get_failed);

                    }
                }

            }
        });
    }

    /**
     * Same response handling as loginByImei, so any change to parsing or the success steps should
     * be made in both.
     */
    public final void loginByWechatCode(String code) {

        ApiUrls.login(code, "", 0, new ErrorListener() {

            @Override
            public void onHttpResponse(int statusCode, String response, Exception error) {
                User user = null;
                try {
                    com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(response);
                    if (jsonObject != null) {
                        if ((Integer) jsonObject.get("status") != null && ((Integer) jsonObject.get("status")).equals(ResponseCodes.OK_CODE)
                                && jsonObject.get("success") != null && (boolean) jsonObject.get("success")) {
                            com.alibaba.fastjson.JSONObject jsonObjectData = jsonObject.getJSONObject("data");
                            if (jsonObjectData != null) {
                                user = JSON.toJavaObject(jsonObjectData, User.class);
                            }
                            if (user != null) {
                                UserDataManager.getInstance().saveUser(user);

                                startActivity(MainTabActivity.newIntent(LoginActivity.this));
                                ToastUtils.showShort("登录成功");
                                CrashReport.setUserId(user.getMemberId());
                            }

                        }
                        else {
                            if (jsonObject.get("msg") != null) {
                                ToastUtils.showShort((String) jsonObject.get("msg"));
                            }
                        }
                    }
                } catch (Exception e) {
                    LogUtils.eTag("LoginActivity", "onHttpResponse  try { user = Json.parseObject(... >> } catch (JSONException e1) {\n" + e.getMessage());
                }

                if (!BaseModel.isCorrect(user)) {
                    if (error != null) {
                        ToastUtils.showShort(R.string.get_failed);

                    }
                }
            }
        });
    }

    @Override
    public void onDragBottom(boolean isChecked) {
        // A checked drag does nothing here; an unchecked drag closes the screen.
        if (isChecked) {
        }
        else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Finishes every tracked activity before the normal back handling, so pressing back on
        // login leaves the app.
        ActivityStack.getInstance().finishAllActivities();
        super.onBackPressed();
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:{
                // Finishes only this screen and leaves the rest of the activity stack as it is,
                // unlike onBackPressed.
                finish();
                break;
            }
            case R.id.iv_login: {
                if (AppUtils.isWechatInstalled(context)) {
                    SocialComponent.getInstance().startRequest(this, "wei_xin", "login_wx", (ResultParams params) -> {
                        // Only code 100 goes on to log in, using the code from the result map's
                        // wx_login_code entry. Codes -101 and -102 show a failure toast, and any
                        // other code is ignored.
                        switch (params.getErrCode()) {
                            case 100:
                                String loginCode = (String) params.getMap().get("wx_login_code");
                                loginByWechatCode(loginCode);
                                break;
                            case -101:
                            case -102:

                                ToastUtils.showShort("登录失败");

                                break;
                        }
                    });
                }
                else {
                    showInstallWeChatDialog();
                }

                break;
            }
        }
    }


    public void showInstallWeChatDialog() {
        MemberOutDateDialog installWeChatDialog;
        // Confirm falls back to the identifier login and cancel opens the install page, so the
        // dialog's button labels are set to match those actions.
        installWeChatDialog = new MemberOutDateDialog(this);
        installWeChatDialog.setTitle("温馨提示");
        installWeChatDialog.setContent("您还未安装微信，是否本机一键登录？");
        installWeChatDialog.setConfirmText("一键登录");
        installWeChatDialog.setCancelText("安装微信");
        installWeChatDialog.setHeadImage(R.drawable.dialog_hint);
        installWeChatDialog.setListener(new MemberOutDateDialog.OnOutDateListener() {
            @Override
            public void onConfirm() {
                if (installWeChatDialog != null) {
                    installWeChatDialog.dismiss();
                }
                loginByImei();
            }

            @Override
            public void onCancel() {
                if (installWeChatDialog != null) {
                    installWeChatDialog.dismiss();
                }
                // Opens the install page inside the app's own WebViewActivity rather than an
                // external browser.
                LoginActivity.this.toActivity(WebViewActivity
                        .createIntent(context,
                        "安装微信",
                        "https://a.app.qq.com/o/simple.jsp?pkgname=com.tencent.mm"));
            }
        });
        installWeChatDialog.show();
    }
}
