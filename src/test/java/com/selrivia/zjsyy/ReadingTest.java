/*
 * Drives the textbook reading and lecture screens end to end for a signed-in paying user with the
 * grade 1 term 1 book, tapping views by id or text and running the phone's clock. Each test
 * reaches its screen through openCourse or openSection, which store their state before the app
 * launches, and then checks the pager's current page and which attachment the player's
 * GSYVideoManager plays. assertPlays reads the manager's private MediaPlayer by reflection and
 * compares its Robolectric shadow's data source with the expected URL. Page indexes count across
 * all sections together: index 3 is the first page of Unit 2 Face and index 5 the page of Unit 3
 * Animals.
 */
package com.selrivia.zjsyy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.SPUtils;
import com.selrivia.zjsyy.activity.ReadTextActivity;
import com.selrivia.zjsyy.activity.ReadTextDirectoryActivity;
import com.selrivia.zjsyy.activity.TeacherExplanationActivity;
import com.selrivia.zjsyy.activity.TeacherReadTextActivity;
import com.selrivia.zjsyy.model.ReadTextDirectoryEntity;
import com.selrivia.zjsyy.view.AudioSampleVideo;
import com.shuyu.gsyvideoplayer.GSYVideoManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.util.DataSource;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import app.base.core.video.CustomManager;
import app.util.ApiUrls;

/** Textbook reading and lectures for a paid user: contents, pages, each page's audio, settings. */
public class ReadingTest extends AppTest {

    /** A paid user with the grade 1 term 1 book opens an entry of the course tab. */
    private void openCourse(String entry) {
        // the players' managers outlive a test's activities: nothing plays yet
        CustomManager.releaseAllVideos("AudioSampleVideo1");
        // Consent, sign-in and the book choice are stored before launch, so the launched app
        // starts from them.
        consent();
        signIn(true);
        chooseBook(1, 1);
        phone.launch();
        // The waits let the backend replies arrive and each screen settle before the next tap.
        phone.waitFor(800);
        phone.exec("tap " + entry);
        phone.waitFor(800);
    }

    /** Opens a section of the reading contents; unless firstVisit, as an earlier visit leaves it (guide seen, looping on). */
    private void openSection(String title, boolean firstVisit) {
        // Both flags are written before launch so the reading screen reads them when it opens; a
        // first visit leaves them unset, and then the guide shows and nothing plays until it is
        // dismissed.
        if (!firstVisit) {
            SPUtils.getInstance().put("SP_FIRST_TO_READ_TEXT", true);
            SPUtils.getInstance().put("SP_AUDIO_ISLOOPING", true);
        }
        openCourse("rlyt_course_book");
        phone.exec("tap " + title);
        phone.waitFor(500);
    }

    private int page() {
        return ((ViewPager) phone.current().findViewById(R.id.viewPager)).getCurrentItem();
    }

    /** Runs the phone until the pager shows page n (a clip lasts 3 s), at most 10 s. */
    private void waitForPage(int n) {
        // Polls every 100 ms up to 100 times, 10 s at most; the extra 200 ms lets the new page's
        // clip start, and the assert fails if the page never came.
        for (int i = 0; i < 100 && page() != n; i++) phone.waitFor(100);
        phone.waitFor(200);
        assertEquals(n, page());
    }

    private GSYVideoManager audio() {
        // Fails with an exception unless the current screen has a video_player view, so it is
        // called only on the reading and lecture screens.
        return (GSYVideoManager) ((AudioSampleVideo) phone.current().findViewById(R.id.video_player)).getGSYVideoManager();
    }

    /**
     * Reads a private field of that manager, such as mediaPlayer or speed; a missing field becomes
     * an AssertionError carrying the cause, so the test fails instead of passing silently.
     */
    private Object field(String name) {
        try {
            Field f = GSYVideoManager.class.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(audio());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The phone plays this attachment (path under Attachment/) now. */
    private void assertPlays(String path) {
        assertTrue("nothing plays", audio().isPlaying());
        // String.replace swaps every "api" in the base URL for "Attachment" before the path is
        // appended; toDataSource makes both sides comparable with equals.
        assertEquals(DataSource.toDataSource(ApiUrls.baseUrl.replace("api", "Attachment") + path),
                shadowOf((MediaPlayer) field("mediaPlayer")).getDataSource());
    }

    /** Turns looping on or off, or picks a speed, in the settings dialog and closes it. */
    private void setting(String id) {
        // The dialog stays open for the second tap; back closes it, and 300 ms lets a restarted
        // clip begin.
        phone.exec("tap ib_setting");
        phone.exec("tap " + id);
        phone.exec("back");
        phone.waitFor(300);
    }

    @SuppressWarnings("unchecked")
    @Test
    public void contentsOpenTheChosenSectionOnItsFirstPage() {
        openCourse("rlyt_course_book");
        assertEquals(ReadTextDirectoryActivity.class, phone.current().getClass());
        phone.find("Unit 1 School");
        phone.find("Unit 3 Animals");
        phone.exec("tap Unit 2 Face");
        assertEquals(ReadTextActivity.class, phone.current().getClass());
        // every page of every section, in order, with its section's grade, term and title
        List<ReadTextDirectoryEntity.PageEntity> pages =
                (List<ReadTextDirectoryEntity.PageEntity>) phone.current().getIntent().getSerializableExtra("ALL_PAGES");
        List<Integer> ids = new ArrayList<>();
        for (ReadTextDirectoryEntity.PageEntity p : pages) ids.add(p.getId());
        // Six pages in all, three of Unit 1, two of Unit 2 Face and one of Unit 3 Animals, so Unit
        // 2 Face starts at index 3 and its second page is index 4.
        assertEquals(List.of(101, 102, 103, 201, 202, 401), ids);
        assertEquals("Unit 2 Face", pages.get(4).getTitle());
        assertEquals(1, pages.get(4).getGrade());
        assertEquals(1, pages.get(4).getTerm());
        // The chosen section opens on its own first page, not on page 0.
        assertEquals(3, page());
    }

    @Test
    public void readingPlaysEachPageAndMovesOn() {
        openSection("Unit 2 Face", true);
        // A first visit shows the guide, and the audio waits until it is dismissed.
        phone.find("操作指南");
        assertFalse(audio().isPlaying());
        phone.exec("tap 知道了");
        phone.waitFor(300);
        assertPlays("textbook-reading/1-1/p8.mp3");
        ImageView image = (ImageView) phone.find("iv_whole_bg");
        // The page image arrives asynchronously; poll up to 5 s (50 × 100 ms).
        for (int i = 0; i < 50 && image.getDrawable() == null; i++) phone.waitFor(100);
        assertNotNull(image.getDrawable());

        // This page has a translation, so a dialog with its text opens and is closed again.
        phone.exec("tap iv_translate");
        phone.find("摸摸你的眼睛。\n摸摸你的耳朵。");
        phone.exec("tap 关闭");
        phone.exec("tap iv_pause");
        assertFalse(audio().isPlaying());
        phone.exec("tap iv_play");
        assertTrue(audio().isPlaying());

        // Toggles looping; iv_play_forward15 then moves to the next page, index 4, and starts its
        // clip.
        setting("islooping_cb");
        phone.exec("tap iv_play_forward15");
        phone.waitFor(300);
        assertEquals(4, page());
        assertPlays("textbook-reading/1-1/p9.mp3");
        // After one second of play, iv_play_back15 restarts the same page's clip instead of going
        // back a page: the position is under 1000 ms and the source is unchanged.
        phone.waitFor(1000);
        phone.exec("tap iv_play_back15");
        phone.waitFor(300);
        assertTrue(audio().getCurrentPosition() < 1000);
        assertPlays("textbook-reading/1-1/p9.mp3");
    }

    @Test
    public void aSectionStartsOnItsOwnPage() {
        openSection("Unit 3 Animals", false);
        // The single page of Unit 3 Animals is index 5, the last one.
        assertEquals(5, page());
        assertPlays("textbook-reading/1-1/p12.mp3");
        // a page without translation opens no dialog
        phone.exec("tap iv_translate");
        assertEquals(ReadTextActivity.class, phone.current().getClass());

        // a section none of whose pages came along opens on the first page, silent
        ReadTextDirectoryEntity none = new ReadTextDirectoryEntity();
        none.setId(99);
        // The intent reuses the current page list, so only the unknown section id 99 differs.
        Intent intent = ReadTextActivity.newIntent(phone.current())
                .putExtra("CHOSED_SECTION", none)
                .putExtra("ALL_PAGES", (Serializable) phone.current().getIntent().getSerializableExtra("ALL_PAGES"));
        phone.current().startActivity(intent);
        // settle runs the main looper so the new activity becomes current.
        phone.settle();
        phone.waitFor(300);
        assertEquals(0, page());
        assertFalse(audio().isPlaying());
    }

    @Test
    public void audioEndsOnTheSamePageOnlyWhileLooping() {
        openSection("Unit 2 Face", false);
        // With looping on, four seconds outlast a 3 s clip, yet the pager stays on index 3 with
        // the same clip.
        phone.waitFor(4000);
        assertEquals(3, page());
        assertPlays("textbook-reading/1-1/p8.mp3");

        setting("islooping_cb");
        // Unchecking is stored at once.
        assertFalse(SPUtils.getInstance().getBoolean("SP_AUDIO_ISLOOPING"));
        // With looping off each clip's end moves the pager on: 3, then 4, then 5.
        waitForPage(4);
        assertPlays("textbook-reading/1-1/p9.mp3");
        waitForPage(5);
        assertPlays("textbook-reading/1-1/p12.mp3");
        // the last page's end stops there
        for (int i = 0; i < 100 && audio().isPlaying(); i++) phone.waitFor(100);
        phone.waitFor(300);
        assertEquals(5, page());
        assertFalse(audio().isPlaying());
    }

    @Test
    public void loopingTurnedOffStaysOffOnTheNextVisit() {
        openSection("Unit 2 Face", false);
        setting("islooping_cb");
        // back returns to the contents; the reopened section reads the stored flag.
        phone.exec("back");
        phone.exec("tap Unit 2 Face");
        phone.waitFor(300);
        assertFalse(SPUtils.getInstance().getBoolean("SP_AUDIO_ISLOOPING"));
        // The page advancing on its own shows looping is really off, and the dialog's checkbox
        // agrees.
        waitForPage(4);
        phone.exec("tap ib_setting");
        assertFalse(((CheckBox) phone.find("islooping_cb")).isChecked());
    }

    @Test
    public void speedIsStoredAndAppliedToEveryPage() {
        openSection("Unit 1 School", false);
        // 1.5 s into the first page's clip, so a restart shows as a position under 1000 ms.
        phone.waitFor(1500);
        setting("speed_quick_tv");
        // Compared exactly, with a delta of 0.
        assertEquals(1.5f, SPUtils.getInstance().getFloat("SP_AUDIO_SPEED"), 0f);
        // the page's audio starts again at the new speed
        assertTrue(audio().getCurrentPosition() < 1000);
        assertEquals(1.5f, (float) field("speed"), 0f);
        phone.exec("tap ib_setting");
        // The dialog marks the stored speed as selected when it opens again.
        assertTrue(phone.find("speed_quick_tv").isSelected());
        phone.exec("back");

        // The visit started with looping on, so this turns it off; the next page, index 1, keeps
        // speed 1.5.
        setting("islooping_cb");
        phone.exec("tap iv_play_forward15");
        phone.waitFor(300);
        assertEquals(1, page());
        assertPlays("textbook-reading/1-1/p3.mp3");
        assertEquals(1.5f, (float) field("speed"), 0f);
    }

    @Test
    public void lecturesPlayPageByPage() {
        openCourse("rlyt_course_letter");
        assertEquals(TeacherExplanationActivity.class, phone.current().getClass());
        phone.find("Unit 2 Face 讲解");
        phone.exec("tap Unit 1 School 讲解");
        assertEquals(TeacherReadTextActivity.class, phone.current().getClass());
        phone.exec("tap 知道了");
        phone.waitFor(300);
        // Lectures open on page 0 with the first unit's clip.
        assertEquals(0, page());
        assertPlays("lecture/1/1-1/u1.mp3");
        // the lecture's two images in the page's own pager; no translation here
        ViewPager outer = phone.current().findViewById(R.id.viewPager);
        // The outer pager's first item is a fragment whose view holds a second pager of two
        // images.
        ViewPager images = ((FragmentStatePagerAdapter) outer.getAdapter()).getItem(0).getView().findViewById(R.id.viewPager);
        assertEquals(2, images.getAdapter().getCount());
        // The lecture screen has no translate button at all.
        assertNull(phone.current().findViewById(R.id.iv_translate));

        // After the toggle the clip's end carries the pager to page 1 and its u2 clip.
        setting("islooping_cb");
        waitForPage(1);
        assertPlays("lecture/1/1-1/u2.mp3");
    }

    /** With no textbook stored no list is asked for, and no loading is left showing. */
    @Test
    public void lecturesWithoutATextbookLeaveNoLoading() {
        // Opened straight from an intent, without signing in or choosing a book.
        phone.open(TeacherExplanationActivity.createIntent(RuntimeEnvironment.getApplication(), "名师讲解"));
        phone.waitFor(300);
        assertEquals(TeacherExplanationActivity.class, phone.current().getClass());
        Dialog loading = ShadowDialog.getLatestDialog();
        // Passes if no dialog was ever created or the latest one has been dismissed.
        assertTrue(loading == null || !loading.isShowing());
    }
}
