/*
 * Settings screen for a daily reminder and for leaving the account. The reminder state lives in
 * remindOn, alarmHour and alarmMinute. initView restores it from preferences, and it is written
 * back whenever the switch icon is toggled or a time is picked, after which scheduleAlarm cancels
 * the pending alarm and sets a new repeating one. Two entries lead to logout: the logout text
 * opens a confirm dialog that onDialogButtonClick answers, and the other row opens a notice about
 * account deletion. Each confirmation posts an EmptyDataBeanAlt event and then calls logout.
 */
package com.selrivia.zjsyy.activity;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import wheel.picker.builder.TimeSelectorBuilder;
import wheel.picker.listener.TimeSelectListener;
import com.blankj.utilcode.util.SPUtils;

import app.bean.EmptyDataBeanAlt;
import app.config.UserDataManager;
import app.util.AlarmScheduler;

import com.blankj.utilcode.util.ToastUtils;
import com.selrivia.zjsyy.R;
import com.selrivia.zjsyy.view.dialog.TipsYesNoDialog;

import app.picker.CheckListener;

import org.greenrobot.eventbus.EventBus;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import zuo.biao.library.base.BaseActivity;
import zuo.biao.library.ui.AlertDialog;

public class SettingActivity extends BaseActivity implements View.OnClickListener, CheckListener, AlertDialog.OnDialogButtonClickListener {
    public boolean remindOn = true;
    public ImageView remindIcon;
    /**
     * Index 0 is the on image and index 1 the off image.
     */
    public int[] remindIcons = new int[]{R.drawable.course_on, R.drawable.course_ff};
    /**
     * Starts at 12:00 on every launch. initView restores the saved time and switch from
     * preferences.
     */
    public int alarmHour = 12;
    public int alarmMinute = 0;
    public TextView timeText;
    public TextView logoutText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_activity, this);

        initView();
        loadData();
        initData();
    }

    @Override
    public void onDragBottom(boolean rightToLeft) {
        // Unlike the other screens, a drag in either direction closes this one.
        finish();
    }

    public static Intent newIntent(Context context) {
        return new Intent(context, SettingActivity.class);
    }

    public void initView() {
        remindIcon = findView(R.id.iv_remind);
        timeText = findView(R.id.tv_time);

        // The saved text must have the HH:mm form that formatTime writes. For 07:30, substring(0,
        // 2) gives 7 and substring(3) gives 30.
        if (SPUtils.getInstance().contains("SP_ALARM_TIME_SRT")) {
            String time = SPUtils.getInstance().getString("SP_ALARM_TIME_SRT", "12:00");
            timeText.setText(time);
            alarmHour = Integer.parseInt(time.substring(0, 2));
            alarmMinute = Integer.parseInt(time.substring(3));
        }
        // A switch state that was never saved counts as on.
        remindOn = SPUtils.getInstance().getBoolean("SP_ALARM_REMIND_ON", true);
        remindIcon.setImageResource(remindIcons[remindOn ? 0 : 1]);

        remindIcon.setOnClickListener(this);
        timeText.setOnClickListener(this);

        findView(R.id.llyt_loginout).setOnClickListener(this);

        logoutText = findViewById(R.id.tv_logout);
        logoutText.setOnClickListener(this);
    }

    public void loadData() {

    }

    public void initData() {
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        switch (id) {
            case R.id.tv_logout:
                // This activity is passed as the listener; onDialogButtonClick below handles the
                // answer.
                AlertDialog dialog = new AlertDialog(context, "退出登录", "确定退出登录？", true, 0, this);
                dialog.show();
                break;

            case R.id.llyt_loginout:
                showLogoutDialog();
                break;

            case R.id.tv_time:
                showTimePicker();
                break;

            case R.id.iv_remind:
                remindOn = !remindOn;
                SPUtils.getInstance().put("SP_ALARM_REMIND_ON", remindOn);

                int index = remindOn ? 1 : 0;
                // index ^ 1 flips the value, so on selects image 0 and off selects image 1, which
                // matches the choice made in initView.
                remindIcon.setImageResource(remindIcons[index ^ 1]);

                // Turning the reminder on reuses the last picked time, or 12:00 when none was
                // saved; turning it off cancels the alarm.
                if (remindOn) {
                    scheduleAlarm(alarmHour, alarmMinute, true);
                    ToastUtils.showShort("已打开提醒");
                } else {
                    AlarmScheduler.cancelAlarm(this);
                    ToastUtils.showShort("已关闭提醒");
                }
                break;

            default:
                break;
        }
    }

    public void showLogoutDialog() {
        TipsYesNoDialog dialog = new TipsYesNoDialog(this);
        dialog.setTitleText("温馨提示");
        dialog.setContentText("我们在此善意地提醒，在您注销账号后，该账号下的内容、信息、数据、记录将会被删除或匿名化处理。注销前请谨慎考虑。");
        dialog.setConfirmText("同意注销");
        dialog.setCancelText("取消注销");
        dialog.setListener(new TipsYesNoDialog.OnChoiceListener() {
            @Override
            public void onConfirm() {
                // The event is posted before logout clears the user, the same order as in
                // onDialogButtonClick.
                EventBus.getDefault().post(new EmptyDataBeanAlt());
                logout();
            }

            @Override
            public void onCancel() {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }

    public final void logout() {
        UserDataManager.getInstance().removeUser("KEY_CURRENT_USER");
        UserDataManager.getInstance().getUser();
        // Once the stored user has been removed, the main tab screen is opened.
        Intent intent = MainTabActivity.newIntent(this);
        toActivity(intent);
    }

    public final void showTimePicker() {

        Calendar selectedDate = Calendar.getInstance();//系统当前时间
        Calendar startDate = Calendar.getInstance();
        startDate.set(2013, 0, 1);

        Calendar endDate = Calendar.getInstance();
        endDate.set(2021, 11, 31);

        final SimpleDateFormat sHourformat = new SimpleDateFormat("HH");
        final SimpleDateFormat sMinformat = new SimpleDateFormat("mm");

        TimeSelectorBuilder pvTime = new TimeSelectorBuilder(this, new TimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {

                // Picking a time also switches the reminder on in memory and on the icon; the flag
                // is saved as true below whether or not it was already on.
                if (!remindOn) {
                    remindOn = !remindOn;

                    int index = remindOn ? 1 : 0;
                    remindIcon.setImageResource(remindIcons[index ^ 1]);
                }

                ToastUtils.showShort("已设置提醒");
                timeText.setText(formatTime(date));
                SPUtils.getInstance().put("SP_ALARM_TIME_SRT", formatTime(date));
                SPUtils.getInstance().put("SP_ALARM_REMIND_ON", true);
                // For a pick of 07:30 the two formats give 7 and 30, the same values initView
                // parses from the saved text on the next launch.
                alarmHour = new Integer(sHourformat.format(date)).intValue();
                alarmMinute = new Integer(sMinformat.format(date)).intValue();
                scheduleAlarm(alarmHour, alarmMinute, true);
            }
        });

        // The six flags stand for year, month, day, hour, minute and second, so only the hour and
        // minute columns are shown.
        boolean[] type = new boolean[]{false, false, false, true, true, false};

        pvTime.setType(type);//分别对应年月日时分秒，为true时表示显示，false则隐藏
        pvTime.build().show();
    }

    public final String formatTime(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        return format.format(date);
    }

    /**
     * With cancelFirst the pending alarm is cancelled before the new one is set; every caller here
     * passes true.
     */
    public final void scheduleAlarm(int hour, int minute, boolean cancelFirst) {
        if (cancelFirst) {
            AlarmScheduler.cancelAlarm(this);
        }

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // Set after the instant, so the hour and minute below are GMT+8 wall time whatever the
        // device zone; 12:00 here is 04:00 UTC. A time already past today moves to tomorrow.
        calendar.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        calendar.set(Calendar.HOUR_OF_DAY, hour); //触发的小时
        calendar.set(Calendar.MINUTE, minute); //触发的分钟
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        if (calendar.getTimeInMillis() <= System.currentTimeMillis()) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }

        // The alarm repeats every 24 hours from the first trigger. For example, at 13:00 with a
        // 12:00 setting, the first trigger is 12:00 tomorrow and the alarm then fires daily.
        AlarmScheduler.scheduleRepeating(this, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY);
    }

    @Override
    public void onDialogButtonClick(int requestCode, boolean confirmed) {
        if (!confirmed) {
            return;
        }
        if (requestCode == 0) {
            EventBus.getDefault().post(new EmptyDataBeanAlt());
            logout();
        }
    }
}
