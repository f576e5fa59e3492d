/*
 * Tests the after-class word lists and word cards, the two new-character tables with their pinyin
 * switch, and the stroke-order screen, for a paying user who has chosen the grade 1 term 1 book. A
 * media info provider records every source handed to a MediaPlayer, so audio is checked by URL,
 * and played is cleared before a step so that only that step's sounds count. Legacy graphics mode
 * lets inkedStrokes read back the paths the character view draws into a canvas. Some tests post or
 * leave EventBus events and check that later screens take them without failing handlers.
 */
package com.selrivia.zjsyy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Canvas;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.SPUtils;
import com.selrivia.zjsyy.activity.NewWordsAfterClassActivity;
import com.selrivia.zjsyy.activity.SvgDetailActivity;
import com.selrivia.zjsyy.activity.WordCardDetailActivity;
import com.selrivia.zjsyy.fragment.WordCardDetailFragment;
import com.shuyu.gsyvideoplayer.GSYVideoManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

import app.bean.FontStrokeDataBean;
import app.bean.TextBean;
import app.util.ApiUrls;
import app.util.FontStrokeManager;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.shadows.ShadowToast;

/**
 * After-class words, word cards, the new-word tables and stroke order, for a paying user. Legacy
 * graphics: the canvas keeps the paths that the character view draws.
 */
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class WordsTest extends AppTest {
    private final List<DataSource> played = new ArrayList<>();

    @Before
    public void paidUserWithBook() {
        // a new process: the word cards of an earlier test's screen, never closed, are gone
        WordCardDetailFragment.wordList.clear();
        // the device's media, recording every source the app plays
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(3000, 10);
        });
        // The book is stored before launch; a test may choose another later, as
        // wordCardsPageAndPlay does.
        consent();
        signIn(true);
        chooseBook(1, 1);
        phone.launch();
        phone.waitFor(800);
    }

    /** Waits (at most 5 s) until the view shows, as a reply from the backend arrives. */
    private void waitFor(String idOrText) {
        // find throws IllegalArgumentException while the view is missing; up to 100 tries 50 ms
        // apart, 5 s in all, then one last find whose exception fails the test.
        for (int i = 0; i < 100; i++) {
            try {
                phone.find(idOrText);
                return;
            } catch (IllegalArgumentException notYet) {
                phone.waitFor(50);
            }
        }
        phone.find(idOrText);
    }

    private boolean playedUrl(String url) {
        return played.contains(DataSource.toDataSource(url));
    }

    private String text(String id) {
        return String.valueOf(((TextView) phone.find(id)).getText());
    }

    private void openNewWords() {
        phone.current().startActivity(new Intent(phone.current(), NewWordsAfterClassActivity.class));
        phone.settle();
        waitFor("天");
        waitFor("二");
    }

    /** The pinyin cell above a character of the tables. */
    private String pinyinOf(String hanzi) {
        // The character's text view shares its parent cell with the pinyin text view.
        ViewGroup cell = (ViewGroup) phone.find(hanzi).getParent();
        return String.valueOf(((TextView) cell.findViewById(R.id.tv_item_content_pinyin)).getText());
    }

    private int pages() {
        return ((ViewPager) phone.find("viewPager")).getAdapter().getCount();
    }

    /** How many whole strokes (dark filled outlines) the character view draws now. */
    private int inkedStrokes() {
        // A fresh canvas records only this one draw.
        Canvas canvas = new Canvas();
        phone.find("mChineseCharacterView").draw(canvas);
        ShadowLegacyCanvas shadow = (ShadowLegacyCanvas) shadowOf(canvas);
        int n = 0;
        for (int i = 0; i < shadow.getPathPaintHistoryCount(); i++) {
            android.graphics.Paint paint = shadow.getDrawnPathPaint(i);
            // A path counts as a stroke only when painted in 0xFF333333 with FILL style; other
            // colours and styles are skipped.
            if (paint.getColor() == 0xFF333333 && paint.getStyle() == android.graphics.Paint.Style.FILL) n++;
        }
        return n;
    }

    @Test
    public void afterClassWordsOfTheBookOpenTheirCards() {
        phone.exec("tap rlyt_course_word");
        waitFor("Lesson 2");
        phone.print();
        assertEquals("一年级上册", text("tvBaseTitle"));
        // Only the chosen book's units are listed.
        assertTrue(screen(), screen().contains("\"Unit 1 School\""));
        assertFalse(screen(), screen().contains("Unit 1 Hello!"));

        phone.exec("tap Lesson 1");
        assertEquals(WordCardDetailActivity.class, phone.current().getClass());
        assertEquals("book", text("tv_pinyin"));
        assertEquals("/bʊk/", text("tv_words"));
        // the unit's grade and term were carried onto its words: the card's audio is the book's
        assertTrue(playedUrl(ApiUrls.getAfterClassWordUrl("book.mp3", 1, 1)));

        // back ends the cards through their own finish(): the next lesson shows its own words
        phone.exec("back");
        phone.exec("tap Lesson 2");
        // Lesson 2 shows a single card, bag, so the previous lesson's cards were not carried over.
        assertEquals("1/1", text("tvBaseTitle"));
        assertEquals("bag", text("tv_pinyin"));
    }

    @Test
    public void wordCardsPageAndPlay() {
        // Grade 3 term 1 replaces the book chosen in setup.
        chooseBook(3, 1);
        phone.exec("tap rlyt_course_word");
        waitFor("Part A");
        phone.exec("tap Part A");
        assertEquals("1/2", text("tvBaseTitle"));
        assertEquals("你好", text("tv_sentence"));
        assertEquals("课本所在页 4", text("tv_page"));
        assertEquals("四会", text("tv_require"));
        // Cleared so only the voice button's playback counts.
        played.clear();
        phone.exec("tap iv_voice");
        phone.waitFor(200);
        assertTrue(playedUrl(ApiUrls.getAfterClassWordUrl("hello.mp3", 3, 1)));

        // the pages go round: the second word, then the first again
        ViewPager pager = (ViewPager) phone.find("viewPager");
        // Moving to a page plays that page's word.
        pager.setCurrentItem(1, false);
        phone.waitFor(200);
        assertEquals("2/2", text("tvBaseTitle"));
        assertTrue(playedUrl(ApiUrls.getAfterClassWordUrl("hi.mp3", 3, 1)));
        played.clear();
        // Index 2 shows the first word again, as "1/2".
        pager.setCurrentItem(2, false);
        phone.waitFor(200);
        assertEquals("1/2", text("tvBaseTitle"));
        assertTrue(playedUrl(ApiUrls.getAfterClassWordUrl("hello.mp3", 3, 1)));

        // leaving frees the player
        phone.exec("back");
        assertNull(GSYVideoManager.instance().listener());
    }

    @Test
    public void newWordTablesShowTheBooksCharacters() {
        openNewWords();
        assertEquals("一年级上册", text("tvBaseTitle"));
        assertEquals("tiān", pinyinOf("天"));
        // Switches to the writing table, where 二 is.
        phone.exec("tap 写字表");
        phone.waitFor(500);
        assertEquals("èr", pinyinOf("二"));

        // a page without a recording
        EventBus.getDefault().post(new TextBean(""));
        // Waits up to 1 s (20 × 50 ms) for the toast.
        for (int i = 0; i < 20 && ShadowToast.shownToastCount() == 0; i++) phone.waitFor(50);
        ArrayList<View> said = new ArrayList<>();
        // The text sits in the toast's own view.
        ShadowToast.getLatestToast().getView().findViewsWithText(said, "本页无录音", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, said.size());
    }

    @Test
    public void pinyinSwitchIsStoredAndFirstTapRevealsThenTapsPlay() {
        openNewWords();
        // Pinyin shows by default and that state is stored.
        assertTrue(SPUtils.getInstance().getBoolean("LITERACY_TABLE_PINYIN_STATUS"));

        // Hiding pinyin is stored at once and every cell then shows "?".
        phone.exec("tap new_words_after_class_status_iv");
        assertFalse(SPUtils.getInstance().getBoolean("LITERACY_TABLE_PINYIN_STATUS"));
        assertEquals("?", pinyinOf("天"));
        assertEquals("?", pinyinOf("二"));

        String tian = ApiUrls.getSpellingUrl(0, "tian", 1);
        // The first tap reveals only that character and plays its sound; other cells stay hidden.
        phone.exec("tap 天");
        phone.waitFor(200);
        assertEquals("tiān", pinyinOf("天"));
        assertEquals("?", pinyinOf("地"));
        assertTrue(playedUrl(tian));
        played.clear();
        // A second tap plays again, keeps the pinyin shown and opens no other screen.
        phone.exec("tap 天");
        phone.waitFor(200);
        assertEquals("tiān", pinyinOf("天"));
        assertTrue(playedUrl(tian));
        assertEquals(NewWordsAfterClassActivity.class, phone.current().getClass());

        // Showing pinyin again reveals every cell.
        phone.exec("tap new_words_after_class_status_iv");
        assertTrue(SPUtils.getInstance().getBoolean("LITERACY_TABLE_PINYIN_STATUS"));
        assertEquals("dì", pinyinOf("地"));
    }

    @Test
    public void strokeOrderPagesTheTableAndAnimates() {
        openNewWords();
        phone.exec("tap 写字表");
        // In the writing table a tap opens the stroke-order screen.
        phone.exec("tap 二");
        assertEquals(SvgDetailActivity.class, phone.current().getClass());
        // Page count kept to compare with the second visit.
        int pages = pages();
        assertEquals("èr", text("tv_pinyin"));
        assertTrue(playedUrl(ApiUrls.getSpellingUrl(0, "er", 4)));
        // The still character shows both strokes of 二.
        assertEquals(2, inkedStrokes());

        // The animation starts from no strokes and after 4 s has drawn both again.
        phone.exec("tap iv_look_svg");
        phone.waitFor(100);
        assertEquals(0, inkedStrokes());
        phone.waitFor(4000);
        assertEquals(2, inkedStrokes());

        // leaving frees the player; a second visit pages through the same characters, no more
        phone.exec("back");
        assertNull(GSYVideoManager.instance().listener());
        phone.exec("tap 二");
        // Same page count: the characters were not appended a second time.
        assertEquals(pages, pages());
        assertEquals("èr", text("tv_pinyin"));
    }

    @Test
    public void aSoundTappedEarlierReachesTheScreensOpenedAfter() {
        openNewWords();
        phone.exec("tap 写字表");
        // Pinyin is hidden before the character is tapped.
        phone.exec("tap new_words_after_class_status_iv");
        phone.exec("tap 二");
        phone.waitFor(200);
        phone.exec("back");
        // Cleared so that only the tables opened next count.
        played.clear();
        // the sound, kept on the bus, replaces the tables' own video once their player is there
        openNewWords();
        assertTrue(playedUrl(ApiUrls.getSpellingUrl(0, "er", 4)));

        // the word cards take it as well, without a failing handler, and show their word
        phone.exec("back");
        phone.exec("tap rlyt_course_word");
        waitFor("Lesson 2");
        phone.exec("tap Lesson 1");
        assertEquals("book", text("tv_pinyin"));
        // EventBus logs a failing subscriber at error level under its tag; none may appear.
        assertTrue(ShadowLog.getLogsForTag("EventBus").stream().noneMatch(l -> l.type == Log.ERROR));
    }

    @Test
    public void withoutATextbookTheTablesLeaveNoLoadingDialog() {
        // commit writes synchronously, so the textbook is gone before the tables open.
        RuntimeEnvironment.getApplication().getSharedPreferences("PATH_TEXT_BOOK", 0).edit().clear().commit();
        phone.current().startActivity(new Intent(phone.current(), NewWordsAfterClassActivity.class));
        phone.settle();
        phone.waitFor(500);
        phone.print();
        assertTrue(screen(), screen().contains("识字表"));
        // No dialog may be left on the screen.
        assertFalse(screen(), screen().contains("[dialog]"));
    }

    @Test
    public void strokeDataFoundAndNotFound() {
        // 二 has stroke data whose strokes text starts with ["M; a Latin letter has none.
        FontStrokeDataBean er = FontStrokeManager.getInstance().getStrokeData("二");
        assertNotNull(er);
        assertTrue(er.getStrokes().startsWith("[\"M"));
        assertNull(FontStrokeManager.getInstance().getStrokeData("A"));
    }
}
