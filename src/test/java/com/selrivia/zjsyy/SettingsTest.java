/*
 * Tests the settings screen's daily reminder, logout and account cancellation, plus a service that
 * schedules the alarm and a receiver that reacts to losing the network. Alarms are read from
 * Robolectric's shadow AlarmManager and fired by hand, and the resulting notification is read from
 * the shadow NotificationManager. scheduled() insists on exactly one pending alarm, so turning the
 * reminder off must cancel it and turning it on again must not add a second.
 */
package com.selrivia.zjsyy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.TimePicker;

import com.blankj.utilcode.util.SPUtils;
import com.selrivia.zjsyy.activity.MainTabActivity;
import com.selrivia.zjsyy.view.receiver.AlarmReceiver;
import com.selrivia.zjsyy.view.receiver.RemindService;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import app.config.UserDataManager;

/** Settings: the daily reminder (AlarmScheduler, AlarmReceiver), logout and cancel account; RemindService, IntentReceiver. */
public class SettingsTest extends AppTest {
    private final Context app = RuntimeEnvironment.getApplication();

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    /** The one scheduled alarm's trigger as "HH:mm" in the given zone, checked to lie within the next day. */
    private String scheduled(TimeZone zone) {
        // Exactly one alarm: a duplicate scheduling of the same reminder, or none at all, fails
        // here.
        List<ShadowAlarmManager.ScheduledAlarm> all = alarms().getScheduledAlarms();
        assertEquals(1, all.size());
        long at = all.get(0).getTriggerAtMs();
        long now = System.currentTimeMillis();
        // The trigger must lie after now and at most a day ahead, so a time already past today
        // falls tomorrow; at 20:00 a 07:30 reminder triggers about 11.5 h later.
        assertTrue(at > now && at <= now + AlarmManager.INTERVAL_DAY);
        Calendar c = Calendar.getInstance(zone);
        c.setTimeInMillis(at);
        // Zero-padded hour and minute in the given zone: 7 and 30 give "07:30".
        return String.format("%02d:%02d", c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));
    }

    /**
     * Chosen reminder times are checked in GMT+8; the service's fixed time is checked in the
     * default zone.
     */
    private static final TimeZone BEIJING = TimeZone.getTimeZone("GMT+8");

    private void settings() {
        consent();
        phone.launch();
        phone.waitFor(800);
        phone.exec("tap tvBottomTabTab2");
        phone.waitFor(1000); // the users/info that the tab change asks for has answered
        phone.exec("tap ll_setting");
    }

    /**
     * Depth-first search of the view tree; returns the first TimePicker found, or null when there
     * is none.
     */
    private static TimePicker picker(View v) {
        if (v instanceof TimePicker) return (TimePicker) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            TimePicker p = picker(((ViewGroup) v).getChildAt(i));
            if (p != null) return p;
        }
        return null;
    }

    @Test
    public void chosenReminderTimeIsScheduledAndShowsTheNotification() {
        signIn(false);
        settings();
        phone.exec("tap tv_time");
        TimePicker p = picker(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        p.setHour(7);
        p.setMinute(30);
        // Confirming updates the label and schedules the alarm.
        phone.exec("tap 确定");
        assertEquals("07:30", ((TextView) phone.find("tv_time")).getText().toString());
        assertEquals("07:30", scheduled(BEIJING));

        // Firing runs the alarm's pending intent; settle lets the receiver post its notification.
        alarms().fireAlarm(alarms().getScheduledAlarms().get(0));
        phone.settle();
        List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("坚持学习，成就更好的未来。", shown.get(0).extras.getString(Notification.EXTRA_TEXT));

        // iv_remind turns the reminder off and cancels the alarm.
        phone.exec("tap iv_remind");
        assertTrue(alarms().getScheduledAlarms().isEmpty());
    }

    @Test
    public void startUpKeepsTheReminderTheUserMovedOrTurnedOff() {
        // A time chosen on an earlier run.
        SPUtils.getInstance().put("SP_ALARM_TIME_SRT", "07:30");
        signIn(false);
        settings();
        // The stored time is already scheduled by the time the settings screen shows.
        assertEquals("07:30", scheduled(BEIJING));
        // Off and on again leaves a single alarm at the same time.
        phone.exec("tap iv_remind");
        phone.exec("tap iv_remind");
        assertEquals("07:30", scheduled(BEIJING));
        // The third tap turns it off; the relaunch must not schedule it again.
        phone.exec("tap iv_remind");
        phone.launch();
        phone.waitFor(800);
        assertEquals(MainTabActivity.class, phone.current().getClass());
        assertTrue(alarms().getScheduledAlarms().isEmpty());
    }

    @Test
    public void logoutAndCancelAccountClearTheUser() {
        signIn(false);
        settings();
        phone.exec("tap tv_logout");
        phone.exec("tap 确定");
        assertEquals(MainTabActivity.class, phone.current().getClass());
        assertNull(UserDataManager.getInstance().getUser());

        // The app is still running, so the settings are reached through the tab without launching
        // again.
        signIn(false);
        phone.exec("tap tvBottomTabTab2");
        phone.waitFor(1000);
        phone.exec("tap ll_setting");
        phone.exec("tap 注销账号");
        phone.exec("tap 同意注销");
        assertEquals(MainTabActivity.class, phone.current().getClass());
        assertNull(UserDataManager.getInstance().getUser());
        phone.exec("tap tvBottomTabTab2");
        phone.waitFor(1000);
        phone.find("登录/注册");
    }

    @Test
    public void remindServiceSchedulesAndIntentReceiverWarnsOffline() {
        // Starting the service schedules an alarm for 17:58 in the default zone whose pending
        // intent targets AlarmReceiver.
        app.startService(new Intent(app, RemindService.class));
        phone.settle();
        assertEquals("17:58", scheduled(TimeZone.getDefault()));
        Intent sent = shadowOf(alarms().getScheduledAlarms().get(0).operation).getSavedIntent();
        assertEquals(AlarmReceiver.class.getName(), sent.getComponent().getClassName());

        consent();
        phone.launch();
        phone.waitFor(800);
        // A null active network plus the connectivity broadcast makes the app show its
        // lost-connection dialog.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        phone.settle();
        phone.find("检测到您的网络已断开");
        phone.exec("tap 确定");
        // The confirm button dismisses that dialog.
        assertTrue(ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
    }
}
