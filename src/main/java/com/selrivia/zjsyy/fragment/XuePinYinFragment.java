/*
 * Shows the phonics learning menu: a top image and five entries, four of which open course screens
 * and one that only shows a toast. The first time the screen is opened, a one-off information
 * dialog appears, and it is marked as seen once dismissed. Each course entry passes through
 * openIfMember, which sends users without an openId to login, users without a valid membership to
 * the host's recharge dialog, and everyone else to the requested activity. initView must run
 * before initEvent because the listeners are attached to the views it finds.
 */
package com.selrivia.zjsyy.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;

import app.config.UserDataManager;

import com.selrivia.zjsyy.R;
import com.selrivia.zjsyy.activity.EngPhonicsRightActivity;
import com.selrivia.zjsyy.activity.EngPinYinAndLetterActivity;
import com.selrivia.zjsyy.activity.LoginActivity;
import com.selrivia.zjsyy.activity.MainTabActivity;
import com.selrivia.zjsyy.activity.ReadPractiseActivity;
import com.selrivia.zjsyy.activity.VideoCourseActivity;
import com.selrivia.zjsyy.model.User;
import com.selrivia.zjsyy.view.dialog.MemberOutDateDialog;

import java.util.Objects;

import zuo.biao.library.base.BaseFragment;

public class XuePinYinFragment extends BaseFragment implements View.OnClickListener{


    /**
     * Sets an empty arguments bundle, so getArguments() in onCreateView returns a non-null bundle.
     */
    public static XuePinYinFragment newInstance() {
        XuePinYinFragment fragment = new XuePinYinFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }
    private ImageView ivTop;
    private RelativeLayout videoLayout;
    private RelativeLayout letterLayout;
    private RelativeLayout ruleLayout;
    private RelativeLayout practiceLayout;
    private RelativeLayout storyLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setContentView(R.layout.xuepinyin_fragment);
        h_3 = false;
        argument = getArguments();
        // initView() must run before initEvent(), because initEvent() sets listeners on the views
        // that initView() finds.
        initView();
        initData();
        initEvent();
        return view;
    }

    /**
     * Login is checked before membership. For example, a user whose openId is empty goes to
     * LoginActivity even if their membership is valid.
     */
    private void openIfMember(Intent intent) {
        User user = UserDataManager.getInstance().getUser();
        if (user == null || StringUtils.isEmpty((CharSequence) user.getOpenId())) {
            toActivity(LoginActivity.createIntent(context));
        } else {
            // Membership passes only when the status equals "VALID" ignoring case, so "valid" also
            // opens the screen, while null or any other value opens the recharge dialog. The host
            // activity must be a MainTabActivity, or the cast throws.
            if (user == null || user.getMemberStatus() == null || !"VALID".equalsIgnoreCase(user.getMemberStatus())) {
                ((MainTabActivity) Objects.requireNonNull(getActivity())).showRechargeDialog();
            } else {
                toActivity(intent);
            }
        }
    }

    // 首次进入时显示提示弹窗
    public void initData() {
        // The flag reads false until it has been saved, so the dialog shows on every visit until
        // one dismissal stores true. If the fragment has no activity, the dialog is skipped and is
        // tried again on the next creation.
        if (!SPUtils.getInstance().getBoolean("SP_FIRST_TO_XUEPINYIN") &&
                getActivity() != null) {
            MemberOutDateDialog outDateDialog = new MemberOutDateDialog(getActivity());
            outDateDialog.setTitle("温馨提示");
            outDateDialog.setContent("自然拼读法是目前国际上主流的英语启蒙教学方法。" +
                    "自然拼读法将会贯穿整个小学英语教学之中，如果你所在地区教育资源" +
                    "比较稀缺的话，建议你一定要学习这么课程，你的孩子将会受益良多。");
            outDateDialog.setConfirmText("好的");
            // With cancel hidden, confirm is the only button, which is why onCancel below does
            // nothing.
            outDateDialog.setCancelHidden(true);
            outDateDialog.setHeadImage(R.drawable.dialog_hint);
            outDateDialog.setListener(new MemberOutDateDialog.OnOutDateListener() {

                @Override
                public void onConfirm() {
                    if (outDateDialog != null) {
                        outDateDialog.dismiss();
                    }
                }

                @Override
                public void onCancel() {
                }
            });
            // The flag is saved in the dismiss listener rather than in onConfirm, so closing the
            // dialog in any way, including the back key, marks it as seen.
            outDateDialog.setOnDismissListener(dialog -> {
                SPUtils.getInstance().put("SP_FIRST_TO_XUEPINYIN", true);
            });
            outDateDialog.show();
        }
    }

    // 设置点击监听
    public void initEvent() {
        ivTop.setOnClickListener(this);
        videoLayout.setOnClickListener(this);
        letterLayout.setOnClickListener(this);
        ruleLayout.setOnClickListener(this);
        practiceLayout.setOnClickListener(this);
        storyLayout.setOnClickListener(this);
    }

    // 初始化视图
    public void initView() {
        ivTop = findView(R.id.iv_top);
        videoLayout = findView(R.id.rlyt_video);
        letterLayout = findView(R.id.rlyt_letter);
        ruleLayout = findView(R.id.rlyt_rule);
        practiceLayout = findView(R.id.rlyt_practice);
        storyLayout = findView(R.id.rlyt_huiben);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id. The first four entries go through the login and
        // membership gate; the picture-book entry only shows a toast. A click on iv_top matches no
        // case.
        switch (v.getId()) {
            case R.id.rlyt_video:
                openIfMember(new Intent(context, VideoCourseActivity.class));
                break;
            case R.id.rlyt_letter:
                openIfMember(EngPinYinAndLetterActivity.createIntent(context, "英文字母"));
                break;
            case R.id.rlyt_rule:
                openIfMember(EngPhonicsRightActivity.createIntent(context, "拼读练习"));
                break;
            case R.id.rlyt_practice:
                openIfMember(ReadPractiseActivity.createIntent(context, 1L, "请选择要练习的单元"));
                break;
            case R.id.rlyt_huiben:
                // This entry skips openIfMember, so the toast appears even for users who are not
                // logged in.
                showShortToast("开发中，敬请期待！");
                break;
        }
    }
}
