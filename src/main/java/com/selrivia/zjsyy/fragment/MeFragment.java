/*
 * Drives the account screen: it shows the login state, member ID and VIP status, and routes taps
 * on its rows. Each onResume fetches the user from the server, saves it through UserDataManager
 * and fills the membership views. showLoginPrompt switches between the login text and the member
 * fields. Clicks are dispatched by view id in onClick, and most rows open the login screen first
 * when no user is logged in. The share row builds a cached image on an IO thread, then shares it
 * from the main thread. A sticky EmptyDataBeanAlt event switches the screen to the login prompt,
 * and a red point on the more-apps row stays hidden once that row has been opened, remembered in
 * SPUtils.
 */
package com.selrivia.zjsyy.fragment;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.bumptech.glide.Glide;
import app.bean.EmptyDataBeanAlt;
import app.config.UserDataManager;
import app.util.ApiUrls;
import app.util.ResponseCodes;
import app.util.ShareCacheUtils;
import com.blankj.utilcode.util.ToastUtils;

import com.alibaba.fastjson.JSONObject;
import com.gb.socialcore.model.ShareEntity;
import social.core.SocialComponent;
import com.selrivia.zjsyy.R;
import com.selrivia.zjsyy.activity.LoginActivity;
import com.selrivia.zjsyy.activity.MoreAppActivity;
import com.selrivia.zjsyy.activity.MyAboutActivity;
import com.selrivia.zjsyy.activity.RechargeActivity;
import com.selrivia.zjsyy.activity.ServicesActivity;
import com.selrivia.zjsyy.activity.SettingActivity;
import com.selrivia.zjsyy.model.User;
import com.selrivia.zjsyy.util.FileUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.picker.ErrorListener;
import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.LogUtils;

import java.io.File;

import org.greenrobot.eventbus.ThreadMode;

import zuo.biao.library.base.BaseFragment;
import zuo.biao.library.ui.AlertDialog;

/**
 * Also serves as the AlertDialog callback through onDialogButtonClick(requestCode, choseSure).
 */
public class MeFragment extends BaseFragment implements View.OnClickListener, AlertDialog.OnDialogButtonClickListener{

    public static MeFragment newInstance() {
        return new MeFragment();
    }

    public ImageView settingHeadView;
    public TextView loginRegisterView;
    public TextView memberIdView;
    public ImageView vipFlag;
    public TextView vipStatusView;

    public LinearLayout openMemberLayout;
    public LinearLayout serverLayout;
    public LinearLayout shareLayout;
    public LinearLayout aboutLayout;
    public LinearLayout settingLayout;
    public LinearLayout moreAppLayout;

    /**
     * Marks the more-apps row until it is opened. After that, the SPUtils flag
     * "SHOW_PINYIN_RED_POINT_MEFRAGMENT" keeps it hidden.
     */
    public TextView redPointView;

    public void initData() {
        System.out.println();
    }

    public void initView() {
        settingHeadView = (ImageView) findView(R.id.ivSettingHead);
        memberIdView = (TextView) findView(R.id.tv_id_no);
        vipFlag = (ImageView) findView(R.id.iv_vip_flag);
        vipStatusView = (TextView) findView(R.id.tv_vip_status);

        openMemberLayout = (LinearLayout) findView(R.id.ll_open_member);
        serverLayout = (LinearLayout) findView(R.id.ll_server);
        shareLayout = (LinearLayout) findView(R.id.ll_share);
        aboutLayout = (LinearLayout) findView(R.id.ll_about);
        settingLayout = (LinearLayout) findView(R.id.ll_setting);
        moreAppLayout = (LinearLayout) findView(R.id.ll_more_app);

        loginRegisterView = (TextView) findView(R.id.tv_login_register);
        redPointView = (TextView) findView(R.id.ic_red_point);

        if (SPUtils.getInstance().getBoolean("SHOW_PINYIN_RED_POINT_MEFRAGMENT")){
            // INVISIBLE rather than GONE keeps the point's space in the layout, so the row does
            // not shift.
            redPointView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Every row routes to this fragment's onClick. The head image and login text share one branch
     * there.
     */
    public void initEvent() {
        settingHeadView.setOnClickListener(this);
        openMemberLayout.setOnClickListener(this);
        serverLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        aboutLayout.setOnClickListener(this);
        settingLayout.setOnClickListener(this);
        loginRegisterView.setOnClickListener(this);
        moreAppLayout.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        // The user is read fresh on each click, so a user saved by loadUserInfo counts as logged
        // in at once.
        User user = UserDataManager.getInstance().getUser();
        switch (view.getId()){
            case R.id.ivSettingHead:
            case R.id.tv_login_register:
                // A user counts as logged in only when non-null and with an openId that is not
                // empty; the same test is repeated in every branch below, so keep them identical.
                if (user == null || StringUtils.isEmpty((CharSequence) user.getOpenId())) {
                    toActivity(LoginActivity.createIntent(context));
                }
                // When already logged in, these two views do nothing.
                break;
            case R.id.ll_open_member:
                if (user == null || StringUtils.isEmpty((CharSequence) user.getOpenId())) {
                    toActivity(LoginActivity.createIntent(context));
                } else {
                    toActivity(RechargeActivity.newIntent(context, "会员"));
                }
                break;
            // Customer service and more apps open without any login check.
            case R.id.ll_server:
                toActivity(ServicesActivity.createIntent(context, "联系客服"));
                break;
            case R.id.ll_share:
                {
                    // The map step runs on the IO scheduler for the file work, and observeOn moves
                    // the share call back to the main thread.
                    Observable.just("")
                            .subscribeOn(Schedulers
                                    .io())
                            .map(aVoid -> {

                                File file = FileUtils.getCacheFile("share_new.jpg");

                                // The app's share image is put at the path when not there yet,
                                // and the path is recorded under "share_new.jpg".
                                ShareCacheUtils.putFile("share_new.jpg", file.getPath());
                                return file;
                            })
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(file -> {
                                // A missing or zero-length file ends the tap silently, with no
                                // share and no message.
                                if(file.exists()&&file.length()>0){
                                    ShareEntity shareEntity = ShareEntity.builder(2)
                                            .setImgUrlOrPath(file.getPath());
                                    SocialComponent.getInstance()
                                            .startShare(
                                                    getActivity(), "wei_xin",
                                                    "share_wx_friend",
                                                    shareEntity, baseResp -> {
                                                        // Only two codes give feedback: -102 shows "share
                                                        // failed" and 100 shows "share succeeded". Any other
                                                        // code is silent.
                                                        switch (baseResp.getErrCode()){
                                                            case -102:
                                                                ToastUtils.showShort("分享失败");
                                                                break;
                                                            case 100:
                                                                ToastUtils.showShort("分享成功");
                                                                break;
                                                        }
                                                    });
                                }
                            }, Throwable::printStackTrace);
                }
                break;
            case R.id.ll_about:
                if (user == null || StringUtils.isEmpty((CharSequence) user.getOpenId())) {
                    toActivity(LoginActivity.createIntent(context));
                } else {
                    toActivity(MyAboutActivity.newIntent(context, 0L, "关于我们"));
                }
                break;
            case R.id.ll_setting:
                if (user == null || StringUtils.isEmpty((CharSequence) user.getOpenId())) {
                    toActivity(LoginActivity.createIntent(context));
                } else {
                    toActivity(SettingActivity.newIntent(context));
                }
                break;
            case R.id.ll_more_app:
                toActivity(MoreAppActivity.newIntent(context, "更多产品"));
                // The flag is persisted so the point stays hidden on later launches, and it is
                // also hidden now, since initView only reads the flag once.
                SPUtils.getInstance().put("SHOW_PINYIN_RED_POINT_MEFRAGMENT", true);
                redPointView.setVisibility(View.INVISIBLE);
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        super.onCreateView(inflater, parent, savedInstanceState);
        setContentView(R.layout.me_fragment);
        h_3 = false;
        UserDataManager.getInstance().getUser();
        EventBus.getDefault().register(this);
        initView();
        initData();
        initEvent();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This matches the register call in onCreateView: registration lasts as long as the view.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(EmptyDataBeanAlt beanAlt) {
        if (beanAlt != null) {
            showLoginPrompt(true);
        }
    }

    @Override
    public void onResume() {
        // Refreshing on each resume means membership changes made on other screens, such as a
        // recharge, show when the user returns.
        super.onResume();
        LogUtils.dTag("updateUserInfo", "MeFragment onResume");
        loadUserInfo();
    }

    public void loadUserInfo(){
        ApiUrls.getUserInfo(0, new ErrorListener() {
            @Override
            public void onHttpResponse(int code, String msg, Exception error) {
                try {
                    JSONObject jsonObject = JSON.parseObject(msg);
                    if (jsonObject != null){
                        if ((Integer)jsonObject.get("status") != null && ((Integer)jsonObject.get("status")).equals(ResponseCodes.OK_CODE)
                                && jsonObject.get("success") != null && (Boolean) jsonObject.get("success")){
                            JSONObject dataJsonObject = jsonObject.getJSONObject("data");
                            User user = null;
                            // A missing data object leaves user null, which goes to the login
                            // prompt branch below.
                            if (dataJsonObject != null){
                                user = JSON.toJavaObject(dataJsonObject,
                                        User.class);
                            }
                            if (user != null){
                                // The member fields are shown before they are filled, and the user
                                // is saved so later clicks in onClick see them as logged in.
                                showLoginPrompt(false);
                                UserDataManager.getInstance().saveUser(user);
                                memberIdView.setText("ID:" + user.getMemberId());
                                // A null status leaves the icon and text from before, but the
                                // colour below is still applied.
                                if (user.getMemberStatus() != null){
                                    // Checks run in order: a case-insensitive "INVALID" status,
                                    // then lifetime, then days, then hours. For example,
                                    // memberDays=5 gives "5天后到期" (expires in 5 days), while
                                    // memberDays=0 with memberHours=3 gives "1天内到期" (expires
                                    // within a day).
                                    if ("INVALID".equalsIgnoreCase(user.getMemberStatus())){
                                        Glide.with(context).load(Integer.valueOf(R.drawable.me_vip2)).into(vipFlag);
                                        vipStatusView.setText("会员已到期");
                                    } else {
                                        if (user.isLifeMember()){
                                            Glide.with(context).load(Integer.valueOf(R.drawable.me_vip1)).into(vipFlag);
                                            vipStatusView.setText("终身会员");
                                        } else if (user.getMemberDays() > 0) {
                                            Glide.with(context).load(Integer.valueOf(R.drawable.me_vip1)).into(vipFlag);
                                            vipStatusView.setText(user.getMemberDays() + "天后到期");
                                        } else if (user.getMemberHours() > 0){
                                            Glide.with(context).load(Integer.valueOf(R.drawable.me_vip1)).into(vipFlag);
                                            vipStatusView.setText("1天内到期");
                                        } else {
                                            Glide.with(context).load(Integer.valueOf(R.drawable.me_vip2)).into(vipFlag);
                                            vipStatusView.setText("会员已到期");
                                        }
                                    }
                                }
                                vipStatusView.setTextColor(MeFragment.this.getResources().getColor(R.color.indicator_enter));
                            } else {
                                showLoginPrompt(true);
                            }
                        } else {
                            // A failed response toasts its msg when present, then shows the member
                            // fields rather than the login prompt.
                            if (jsonObject.get("msg") != null) {
                                ToastUtils.showShort((String)jsonObject.get("msg"));
                            }
                            showLoginPrompt(false);
                        }
                    }
                } catch (Resources.NotFoundException e){
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onDialogButtonClick(int requestCode, boolean choseSure) {
        if (! choseSure){
            return;
        }
        if (requestCode == 0) {
            closeActivity();
        }
    }

    public final void closeActivity(){
        context.finish();
    }

    /**
     * Both branches set all four views, so the screen never shows the login text alongside the
     * member fields.
     */
    public void showLoginPrompt(boolean showLogin) {
        if (showLogin) {
            vipFlag.setVisibility(View.GONE);
            memberIdView.setVisibility(View.GONE);
            vipStatusView.setVisibility(View.GONE);
            loginRegisterView.setVisibility(View.VISIBLE);
        } else {
            vipFlag.setVisibility(View.VISIBLE);
            memberIdView.setVisibility(View.VISIBLE);
            vipStatusView.setVisibility(View.VISIBLE);
            loginRegisterView.setVisibility(View.GONE);
        }

    }
}
