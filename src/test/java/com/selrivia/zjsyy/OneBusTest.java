/*
 * Saves a new AppConfig through AppConfigManager and checks that the course tab and
 * MainTabActivity both react: the book entry, visible before the save, becomes gone, and the
 * maintenance text appears on screen.
 */
package com.selrivia.zjsyy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.selrivia.zjsyy.model.AppConfig;

import org.junit.Test;

import app.config.AppConfigManager;

/**
 * One event bus: AppConfigManager's AppConfigEvent reaches CourseFragment and MainTabActivity,
 * which subscribed to it under different alias names in the first commit, and they read the new config.
 */
public class OneBusTest extends AppTest {
    @Test
    public void configEventReachesCourseTabAndMainTabs() {
        consent();
        chooseBook(1, 1);
        phone.launch();
        phone.waitFor(1500);
        // The view is read once before the save, so the later assert shows it was changed in place
        // rather than replaced.
        View book = phone.current().findViewById(R.id.rlyt_course_book);
        assertEquals(View.VISIBLE, book.getVisibility());

        AppConfig config = new AppConfig();
        config.setHWswitch(0);
        config.setZJtankuang(1);
        AppConfigManager.getInstance().saveConfig(config);
        phone.settle();

        assertEquals(View.GONE, book.getVisibility());
        phone.print();
        // The screen dump is the failure message, so a miss shows what was on screen.
        assertTrue(screen(), screen().contains("产品暂时维护中"));
    }
}
