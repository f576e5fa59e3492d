/*
 * Shows the course entry points the chosen textbook supports and gates them on login and
 * membership. It registers on EventBus in onCreate and refreshes the visibility of each entry on
 * every AppConfigEvent, and it also calls the same handler with null when the view is created.
 * Taps on an entry go through jumpIfLoggedIn, which opens the target, asks the host
 * MainTabActivity for its recharge dialog, or opens login. The change-textbook link posts
 * FlagBean(true) for a logged-in user.
 */
package com.selrivia.zjsyy.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.StringUtils;
import app.config.AppConfigManager;
import app.config.UserDataManager;
import app.bean.AppConfigEvent;
import app.bean.FlagBean;

import com.selrivia.zjsyy.R;
import com.selrivia.zjsyy.activity.LoginActivity;
import com.selrivia.zjsyy.activity.MainTabActivity;
import com.selrivia.zjsyy.activity.ReadTextDirectoryActivity;
import com.selrivia.zjsyy.activity.TeacherExplanationActivity;
import com.selrivia.zjsyy.activity.WordAfterClassActivity;
import com.selrivia.zjsyy.model.ChooseTextBookEntity;
import com.selrivia.zjsyy.model.User;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.Objects;

import org.greenrobot.eventbus.ThreadMode;

import zuo.biao.library.base.BaseFragment;

/**
 * 课堂 fragment
 */
public class CourseFragment extends BaseFragment implements View.OnClickListener {
    public RelativeLayout bookLayout;
    public RelativeLayout letterLayout;
    public RelativeLayout wordLayout;
    public TextView changeTextbookView;

    public static CourseFragment newInstance() {
        CourseFragment fragment = new CourseFragment();
        // The empty bundle ensures getArguments() is non-null in onCreateView.
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This registration is paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        h_3 = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setContentView(R.layout.course_fragment);
        argument = getArguments();
        initView();
        initData();
        initEvent();
        return view;
    }

    /**
     * 根据所选教材刷新课本朗读、名师讲解、课后单词入口的显示
     */
    public void initData() {
        // The handler never reads its event argument, so passing null here gives the same refresh
        // an AppConfigEvent would.
        onAppConfigEvent(null);
    }

    /**
     * 初始化事件
     */
    public void initEvent() {
        bookLayout.setOnClickListener(this);
        letterLayout.setOnClickListener(this);
        wordLayout.setOnClickListener(this);
        changeTextbookView.setOnClickListener(this);
    }


    /**
     * 初始化控件
     */
    public void initView() {
        bookLayout = (RelativeLayout) findView(R.id.rlyt_course_book);
        letterLayout = (RelativeLayout) findView(R.id.rlyt_course_letter);
        wordLayout = (RelativeLayout) findView(R.id.rlyt_course_word);
        changeTextbookView = (TextView) findView(R.id.tv_change_textbook);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_change_textbook:
                User user = UserDataManager.getInstance().getUser();
                // Logged in means a user exists with a non-empty openId. Unlike the entries below,
                // no membership check is made here.
                if (user != null && !StringUtils.isEmpty(user.getOpenId())) {
                    EventBus.getDefault().post(new FlagBean(true));
                } else {
                    // 跳转登录
                    toActivity(LoginActivity.createIntent(context));
                }
                break;
            case R.id.rlyt_course_book:
                jumpIfLoggedIn(ReadTextDirectoryActivity.createIntent(context, "课本朗读"));
                break;
            case R.id.rlyt_course_letter:
                jumpIfLoggedIn(TeacherExplanationActivity.createIntent(context, "名师讲解"));
                break;
            case R.id.rlyt_course_word:
                ChooseTextBookEntity entity = UserDataManager.getInstance().getTextBook();
                // The screen title is the saved textbook's grade-term info, or the default label
                // when no textbook is saved.
                jumpIfLoggedIn(WordAfterClassActivity.newIntent(context, entity == null ? "课后单词" : entity.getGradeTermInfo()));
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAppConfigEvent(AppConfigEvent event) {
        ChooseTextBookEntity textBook = UserDataManager.getInstance().getTextBook();
        // With no saved textbook nothing is changed, so the entries keep the visibility they had
        // before.
        if (textBook != null) {
            boolean readingEnabled = textBook.isTextbookReadingExit();
            boolean lectureEnabled = textBook.isLectureExit();
            boolean wordEnabled = textBook.isAfterClassWordExit();
            bookLayout.setVisibility(readingEnabled ? View.VISIBLE : View.GONE);
            letterLayout.setVisibility(lectureEnabled ? View.VISIBLE : View.GONE);
            wordLayout.setVisibility(wordEnabled ? View.VISIBLE : View.GONE);
            // For PEP textbooks, reading and lecture also require AppConfigManager's hw flag,
            // overriding the values just set. For example, with reading enabled and hw off,
            // bookLayout ends up GONE, while the word entry is unaffected.
            if (textBook.isPEP()) {
                boolean hwEnabled = AppConfigManager.getInstance().isHwEnabled();
                bookLayout.setVisibility(hwEnabled && readingEnabled ? View.VISIBLE : View.GONE);
                letterLayout.setVisibility(hwEnabled && lectureEnabled ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * 判断是否登陆，并且是否vip用户
     */
    public final void jumpIfLoggedIn(Intent intent) {
        User user = UserDataManager.getInstance().getUser();
        if (user != null && !StringUtils.isEmpty(user.getOpenId())) {
            // 判断是否是vip用户
            if (user != null && user.getMemberStatus() != null && "VALID".equalsIgnoreCase(user.getMemberStatus())) {
                toActivity(intent);
            } else {
                ((MainTabActivity) Objects.requireNonNull(getActivity())).showRechargeDialog();
            }
        } else {
            toActivity(LoginActivity.createIntent(context));
        }
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreate so events are no longer delivered to a destroyed
        // fragment.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
