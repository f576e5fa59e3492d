/*
 * Checks the main tab screen: switching between the three tabs, the back key, the server switches,
 * changing the textbook, and the entries that need a login or a paid member. start consents,
 * launches and waits for MainTabActivity. await polls until a view shows. BackendServer's switches
 * are set with a static call, so resetSwitches clears them after every test.
 */
package com.selrivia.zjsyy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.view.KeyEvent;

import com.blankj.utilcode.util.SPUtils;
import com.selrivia.zjsyy.activity.EngPhonicsRightActivity;
import com.selrivia.zjsyy.activity.EngPinYinAndLetterActivity;
import com.selrivia.zjsyy.activity.LoginActivity;
import com.selrivia.zjsyy.activity.MainTabActivity;
import com.selrivia.zjsyy.activity.ReadPractiseActivity;
import com.selrivia.zjsyy.activity.ReadTextDirectoryActivity;
import com.selrivia.zjsyy.activity.RechargeActivity;
import com.selrivia.zjsyy.activity.ServicesActivity;
import com.selrivia.zjsyy.activity.TeacherExplanationActivity;
import com.selrivia.zjsyy.activity.VideoCourseActivity;
import com.selrivia.zjsyy.activity.WordAfterClassActivity;
import com.selrivia.zjsyy.model.User;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import app.config.UserDataManager;
import backend.BackendServer;

/** The main tabs: the three tabs, the app switches, the textbook change and the entries' login and member gates. */
public class MainTabsTest extends AppTest {
    @After
    public void resetSwitches() {
        // Without this reset, the switch JSON set in maintenanceSwitchLeadsToCustomerService would
        // carry over into later tests.
        BackendServer.setSwitches(null);
    }

    /** Runs the phone (bounded, 5 s) until the view shows. */
    private void await(String view) {
        // Polls 100 times with 50 ms waits, so up to 5 s. find throws IllegalArgumentException
        // while the view is absent. After the last try the method returns quietly, and the test's
        // next tap or find reports the failure.
        for (int i = 0; i < 100; i++) {
            try {
                phone.find(view);
                return;
            } catch (IllegalArgumentException e) {
                phone.waitFor(50);
            }
        }
    }

    /**
     * Waits up to 100 × 50 ms = 5 s for MainTabActivity, then 500 ms more for the first tab to
     * load. After a timeout it returns whatever activity is current.
     */
    private Activity start() {
        consent();
        phone.launch();
        for (int i = 0; i < 100 && !(phone.current() instanceof MainTabActivity); i++) phone.waitFor(50);
        phone.waitFor(500);
        return phone.current();
    }

    private void press(Activity activity, int action) {
        // The caller sends ACTION_DOWN and then ACTION_UP, as a real key press would arrive.
        activity.dispatchKeyEvent(new KeyEvent(action, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void eachTabOpensAndBackAsksTwice() {
        chooseBook(1, 1);
        User user = signIn(false);
        Activity tabs = start();
        assertEquals(MainTabActivity.class, tabs.getClass());
        phone.find("rlyt_course_book");
        // The alarm that startup schedules repeats once a day: 24 × 60 × 60 × 1000 = 86,400,000
        // ms.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) tabs.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm();
        assertEquals(24 * 60 * 60 * 1000L, alarm.interval);

        phone.waitFor(1500); // the refresh of the first tab has come back
        // The user is marked paid only after the first tab's refresh has returned. The status
        // therefore turns VALID through a later refresh, which the loop below polls for up to 5 s.
        BackendServer.markPaid(user.getId());
        phone.exec("tap 学拼音");
        // Dismisses the dialog shown on the first visit to the pinyin tab; the preference flag
        // records that it was seen.
        phone.exec("tap 好的");
        assertTrue(SPUtils.getInstance().getBoolean("SP_FIRST_TO_XUEPINYIN"));
        phone.find("rlyt_video");
        for (int i = 0; i < 100 && !"VALID".equals(UserDataManager.getInstance().getUser().getMemberStatus()); i++) phone.waitFor(50);
        assertEquals("VALID", UserDataManager.getInstance().getUser().getMemberStatus());

        phone.exec("tap 我的");
        phone.find("ll_setting");

        // A single press shows the exit-again toast but leaves the activity running.
        press(tabs, KeyEvent.ACTION_DOWN);
        press(tabs, KeyEvent.ACTION_UP);
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        assertFalse(tabs.isFinishing());
    }

    @Test
    public void maintenanceSwitchLeadsToCustomerService() {
        // Both switches set to 1 bring up the maintenance view with its customer service button,
        // which await waits for.
        BackendServer.setSwitches("{\"ZJtankuang\": 1, \"HWswitch\": 1}");
        chooseBook(1, 1);
        start();
        await("咨询客服");
        phone.exec("tap 咨询客服");
        assertEquals(ServicesActivity.class, phone.current().getClass());
    }

    @Test
    public void changeTextbookComesBackToTheCourses() {
        chooseBook(1, 1);
        signIn(false);
        start();
        phone.exec("tap 换教材");
        // tvChoose opens the book choice. After picking the publisher and confirming twice, the
        // stored textbook id becomes 21, and this book has no letter course entry.
        phone.exec("tap tvChoose");
        await("tvSure");
        phone.exec("tap 外研版");
        phone.exec("tap tvSure");
        phone.exec("tap tvConFirm");
        assertEquals(21, UserDataManager.getInstance().getTextBook().textBook.id);
        phone.find("rlyt_course_book");
        assertFalse(phone.current().findViewById(R.id.rlyt_course_letter).isShown());
    }

    /** Tab 0 follows the stored textbook: the choice while there is none, the courses once one is stored. */
    @Test
    public void tabZeroFollowsTheStoredBook() {
        // With no stored book, tab 0 shows the choice. chooseBook stores one while the tabs are
        // running, and the round trip through the pinyin tab makes tab 0 show the courses.
        start();
        phone.find("tvChoose");
        chooseBook(1, 1);
        phone.exec("tap 学拼音");
        phone.exec("tap 好的");
        phone.exec("tap 课程");
        phone.find("rlyt_course_book");
    }

    @Test
    public void membersOpenEveryEntry() {
        chooseBook(1, 1);
        signIn(true);
        start();
        // Entries with a null class are taps that open no activity (the tab switch and its
        // dialog), so the loop skips the check and the back for them.
        Object[][] entries = {
                {"rlyt_course_book", ReadTextDirectoryActivity.class}, {"rlyt_course_letter", TeacherExplanationActivity.class},
                {"rlyt_course_word", WordAfterClassActivity.class}, {"学拼音", null}, {"好的", null},
                {"rlyt_video", VideoCourseActivity.class}, {"rlyt_letter", EngPinYinAndLetterActivity.class},
                {"rlyt_rule", EngPhonicsRightActivity.class}, {"rlyt_practice", ReadPractiseActivity.class}};
        for (Object[] entry : entries) {
            phone.exec("tap " + entry[0]);
            if (entry[1] == null) continue;
            phone.waitFor(300);
            assertEquals(entry[1], phone.current().getClass());
            phone.exec("back");
            assertEquals(MainTabActivity.class, phone.current().getClass());
        }
        phone.exec("tap rlyt_huiben");
        assertEquals("开发中，敬请期待！", ShadowToast.getTextOfLatestToast());
    }

    /**
     * The pinyin entries' own gate (MembershipTest goes through the course one): no user, the login
     * (which closes the tabs); a user who has not paid, the recharge dialog, whose cancel stays.
     */
    @Test
    public void memberGate() {
        // No signIn here, so the pinyin letter entry opens LoginActivity. start is called again
        // after signIn because the login closed the tabs.
        chooseBook(1, 1);
        start();
        phone.exec("tap 学拼音");
        phone.exec("tap 好的");
        phone.exec("tap rlyt_letter");
        assertEquals(LoginActivity.class, phone.current().getClass());

        signIn(false);
        start();
        phone.exec("tap 学拼音");
        phone.exec("tap rlyt_rule");
        phone.find("开通会员即可学习全部内容，是否前往开通？");
        phone.exec("tap 取消");
        assertEquals(MainTabActivity.class, phone.current().getClass());
        phone.exec("tap rlyt_practice");
        phone.exec("tap 确定");
        assertEquals(RechargeActivity.class, phone.current().getClass());
    }
}
