/*
 * Checks the poem menu and a single poem against the backend. PoetryFragment is added to a plain
 * FragmentActivity, and PoetryDetailActivity is opened from its own intent. The media info
 * provider installed before each test records every source a MediaPlayer prepares, so a test can
 * check what was played by URL. The helpers wait for content to load, read the play icon's
 * resource id, and format a row of pinyin columns as "pinyin/character" pairs for exact
 * comparison.
 */
package com.selrivia.zjsyy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.selrivia.zjsyy.activity.PoetryDetailActivity;
import com.selrivia.zjsyy.activity.RechargeActivity;
import com.selrivia.zjsyy.fragment.PoetryFragment;
import com.selrivia.zjsyy.start.Phone;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

import app.util.ApiUrls;

/**
 * Poems: the menu (PoetryFragment, hosted by nothing in the app, so tried in a plain FragmentActivity)
 * and a poem (PoetryDetailActivity), against the backend replacement.
 */
public class PoemsTest extends AppTest {
    /**
     * Filled by the provider below in the order that sources are prepared, fresh for each test
     * instance.
     */
    private final List<DataSource> played = new ArrayList<>();

    @Before
    public void recordMedia() {
        // Every source gets a 3000 ms duration and a 10 ms preparation delay, so playback can
        // start during the tests' short waits.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(3000, 10);
        });
    }

    @Test
    public void menuShowsSectionsAndCardOpensPoem() throws Exception {
        openMenu();
        for (String text : new String[]{"一年级", "咏鹅", "骆宾王", "二年级", "登鹳雀楼", "王之涣"}) {
            phone.find(text);
        }
        // The title's parent is the card, whose background image must come from home_poetry2.
        View card = (View) phone.find("登鹳雀楼").getParent();
        assertEquals(R.drawable.home_poetry2, shadowOf(((ImageView) card.findViewById(R.id.iv_bg)).getDrawable()).getCreatedFromResId());

        phone.exec("tap 静夜思");
        assertTrue(phone.current() instanceof PoetryDetailActivity);
        // The poem is passed by id in the intent; the wait for its first character shows that its
        // text loaded.
        assertEquals(2, phone.current().getIntent().getIntExtra("INTENT_POETRY_ID", 0));
        await("床");
    }

    @Test
    public void poemPlaysReadingCharactersAppreciationAndShowsNotes() throws Exception {
        openPoem(2);
        phone.waitFor(300);
        assertTrue(played.contains(media("/poetry/read/jingyesi.mp3")));
        // Reading starts on open, so the icon shows pause.
        assertEquals(R.drawable.course_pause, icon());

        // A character tap plays that character's pronunciation and switches the reading icon back
        // to play.
        phone.exec("tap 静");
        phone.waitFor(300);
        assertTrue(played.contains(media("spelling/pronunciation/jing4.mp3")));
        assertEquals(R.drawable.course_play, icon());

        // The play button toggles the icon each time it is tapped.
        phone.exec("tap iv_zhengwen_play");
        assertEquals(R.drawable.course_play, icon());
        phone.exec("tap iv_zhengwen_play");
        assertEquals(R.drawable.course_pause, icon());

        phone.exec("tap iv_shangxi");
        phone.waitFor(300);
        assertTrue(played.contains(media("/poetry/appreciation/jingyesi.mp3")));
        assertEquals("赏析", ((TextView) phone.find("tv_zhengwen")).getText().toString());

        phone.exec("tap iv_zhushi");
        // The notes dialog shows the notes joined by line breaks.
        assertEquals("①静夜思：静静的夜里产生的思绪。\n②疑：好像。\n③举头：抬头。", text("dialog_protocol_content_tv"));
        phone.exec("tap 关闭");
        // Either no dialog was ever recorded or the latest one was dismissed by the close tap.
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
        phone.exec("tap iv_yiwen");
        assertEquals("译文", text("dialog_protocol_title_tv"));
        assertTrue(text("dialog_protocol_content_tv").startsWith("明亮的月光洒在床前，\n好像"));
    }

    /** Pinyin token i of a row goes over character i; the title rules move brackets and repeated syllables into place. */
    @Test
    public void pinyinSitsOverEachCharacter() throws Exception {
        openPoem(4);
        // The title row keeps the brackets as columns of their own, with the bracket as the pinyin
        // too.
        assertEquals("gǔ/古 lǎng/朗 yuè/月 xíng/行 (/( jié/节 xuǎn/选 )/)", row(phone.current().findViewById(R.id.llyt_title)));
        ViewGroup lines = phone.current().findViewById(R.id.llyt_zhengwen_all);
        assertEquals("xiǎo/小 shí/时 bù/不 shí/识 yuè/月 /，", row(lines.getChildAt(0)));
        assertEquals("táng/[唐] lǐ/李 bái/白", row(phone.current().findViewById(R.id.llyt_writter)));

        openPoem(1);
        lines = phone.current().findViewById(R.id.llyt_zhengwen_all);
        // Punctuation after a repeated syllable gets a full-width space as pinyin, while the last
        // comma gets empty pinyin.
        assertEquals("é/鹅 　/， é/鹅 　/， é/鹅 /，", row(lines.getChildAt(0)));
        assertEquals("qū/曲 xiàng/项 xiàng/向 tiān/天 gē/歌 /。", row(lines.getChildAt(1)));
    }

    /** Titles wrap after seven characters; 古朗月行 after four, its brackets turned upright. */
    @Test
    public void cardTitlesWrap() throws Exception {
        openMenu();
        assertEquals("兄弟", secondLine("九月九日忆山东"));
        assertEquals("\uFE35节选\uFE36", secondLine("古朗月行"));
        View title2 = ((View) phone.find("静夜思").getParent()).findViewById(R.id.tv_content_title2);
        // A title short enough to fit one line hides its second line.
        assertEquals(View.GONE, title2.getVisibility());
    }

    /** Unpaid users get the paid-content dialog (cancel closes it, confirm leads to recharge); paid users get the poem. */
    @Test
    public void lockedCardDecision() throws Exception {
        openMenu();
        signIn(false);
        phone.exec("tap 咏鹅");
        assertEquals("此为付费内容", text("dialog_protocol_title_tv"));
        phone.exec("tap 取消");
        // Cancel leaves the host FragmentActivity in front and dismisses the dialog.
        assertTrue(phone.current().getClass() == FragmentActivity.class && !ShadowDialog.getLatestDialog().isShowing());

        // The paid check uses whichever user is signed in at tap time, so switching users without
        // reopening the menu changes the outcome.
        signIn(true);
        phone.exec("tap 咏鹅");
        assertTrue(phone.current() instanceof PoetryDetailActivity);
        phone.exec("back");

        signIn(false);
        phone.exec("tap 咏鹅");
        phone.exec("tap 确定");
        assertTrue(phone.current() instanceof RechargeActivity);
    }

    // ---- helpers ----

    /** PoetryFragment in a plain FragmentActivity, once its cards show. */
    private void openMenu() throws Exception {
        // android.R.id.content is the activity's root container. commitNow adds the fragment
        // synchronously before the wait for a card.
        phone.open(new Intent(RuntimeEnvironment.getApplication(), FragmentActivity.class));
        ((FragmentActivity) phone.current()).getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new PoetryFragment()).commitNow();
        await("静夜思");
    }

    /** PoetryDetailActivity from its own intent, once the poem's lines show. */
    private void openPoem(int id) throws Exception {
        // Waits up to 100 × 100 ms = 10 s for poem lines; assertFalse fails the test if none
        // loaded.
        phone.open(PoetryDetailActivity.createIntent(RuntimeEnvironment.getApplication()).putExtra("INTENT_POETRY_ID", id));
        ViewGroup lines = phone.current().findViewById(R.id.llyt_zhengwen_all);
        for (int i = 0; i < 100 && lines.getChildCount() == 0; i++) phone.waitFor(100);
        assertFalse(lines.getChildCount() == 0);
    }

    /** Runs the phone until a view with this id or text shows (at most 10 s). */
    private void await(String key) {
        // Unlike the wait in MainTabsTest, the final find throws on a timeout, so a missing view
        // fails right here.
        for (int i = 0; i < 100; i++) {
            try {
                phone.find(key);
                return;
            } catch (IllegalArgumentException e) {
                phone.waitFor(100);
            }
        }
        phone.find(key);
    }

    private String text(String key) {
        return ((TextView) phone.find(key)).getText().toString();
    }

    private int icon() {
        return shadowOf(((ImageView) phone.find("iv_zhengwen_play")).getDrawable()).getCreatedFromResId();
    }

    private static DataSource media(String path) {
        // Every "api" in the base URL becomes "Attachment", and the path is appended as given, so
        // some expected paths start with a slash and some do not.
        return DataSource.toDataSource(ApiUrls.baseUrl.replace("api", "Attachment") + path);
    }

    private String secondLine(String firstLine) {
        return ((TextView) ((View) phone.find(firstLine).getParent()).findViewById(R.id.tv_content_title2)).getText().toString();
    }

    /** "pinyin/character" for each character column of a row, the spacers left out. */
    private static String row(View row) {
        // Only ViewGroup children count as columns, so other children such as spacers are skipped.
        // Child 0 of a column is the pinyin and child 1 is the character, and pairs are joined by
        // single spaces with none before the first.
        StringBuilder b = new StringBuilder();
        ViewGroup g = (ViewGroup) row;
        for (int i = 0; i < g.getChildCount(); i++) {
            if (g.getChildAt(i) instanceof ViewGroup) {
                ViewGroup column = (ViewGroup) g.getChildAt(i);
                b.append(b.length() == 0 ? "" : " ").append(((TextView) column.getChildAt(0)).getText())
                        .append('/').append(((TextView) column.getChildAt(1)).getText());
            }
        }
        return b.toString();
    }
}
