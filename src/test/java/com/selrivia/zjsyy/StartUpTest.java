/*
 * Launches the app from its manifest and checks where the splash screen sends it: to the grade
 * choice on a first run, to the main tabs once consent is stored.
 */
package com.selrivia.zjsyy;

import static org.junit.Assert.assertEquals;

import com.selrivia.zjsyy.activity.ChooseGradeActivity;
import com.selrivia.zjsyy.activity.MainTabActivity;
import com.selrivia.zjsyy.activity.SplashActivity;

import org.junit.Test;

/** The app boots from its manifest; SplashActivity routes by the consent flag. */
public class StartUpTest extends AppTest {
    @Test
    public void firstRunGoesToGradeChoice() {
        assertEquals(SplashActivity.class, phone.launch().getClass());
        // 600 ms lets the splash screen's delayed routing run.
        phone.waitFor(600);
        assertEquals(ChooseGradeActivity.class, phone.current().getClass());
    }

    @Test
    public void laterRunsGoToMainTabs() {
        consent();
        phone.launch();
        phone.waitFor(600);
        assertEquals(MainTabActivity.class, phone.current().getClass());
    }
}
