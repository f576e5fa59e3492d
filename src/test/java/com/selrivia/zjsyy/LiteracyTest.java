/*
 * Covers literacy cards, reading practice and pinyin practice: what each screen shows, which audio
 * it hands the media player, and how the card pager, the card menu's paywall and the tone buttons
 * behave. Screens that nothing in the app starts are opened with open(), which first passes
 * consent and the main tabs; start() then attaches the class name to the current context. A
 * media-info provider records each prepared source as a string through name(), so tests can
 * compare either the last source or the whole ordered list. LiteracyCardDetailFragment.cardList is
 * static and is cleared before each test, because a list left over from another test would change
 * the cards shown.
 */
package com.selrivia.zjsyy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.selrivia.zjsyy.activity.LiteracyCardDetailActivity;
import com.selrivia.zjsyy.activity.ReadPractiseActivity;
import com.selrivia.zjsyy.activity.ReadPractiseSvgActivity;
import com.selrivia.zjsyy.activity.RechargeActivity;
import com.selrivia.zjsyy.fragment.LiteracyCardDetailFragment;
import com.selrivia.zjsyy.fragment.LiteracyFragment;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import app.util.ApiUrls;
import backend.BackendServer;

/** Literacy cards, reading practice and pinyin practice (word/list, literacycard/menus, pinyinpractise/list). */
public class LiteracyTest extends AppTest {
    /** The sources the app handed to the media player, in order. */
    private final List<String> played = new ArrayList<>();

    @Before
    public void recordMedia() {
        // The card fragments share a static list that only finishing the card screen empties.
        LiteracyCardDetailFragment.cardList.clear();
        // Each source is stored as a plain string and given a length of 3000 ms.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(name(source));
            return new ShadowMediaPlayer.MediaInfo(3000, 10);
        });
    }

    private static String name(DataSource source) {
        try {
            // Reads DataSource's private dataSource field to get the URL as a string. If the field
            // is missing, the test fails with an AssertionError.
            Field f = DataSource.class.getDeclaredField("dataSource");
            f.setAccessible(true);
            return String.valueOf(f.get(source));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private String last() {
        return played.isEmpty() ? "" : played.get(played.size() - 1);
    }

    private String text(String id) {
        return String.valueOf(((TextView) phone.find(id)).getText());
    }

    /** Main tabs up, then the given screen started from there, as nothing in the app starts it. */
    private Activity open(Intent intent) {
        consent();
        phone.launch();
        phone.waitFor(800);
        return start(intent);
    }

    private Activity start(Intent intent) {
        // Of the given intent only the class name is used. It is paired with the current context,
        // which starts the app's own class whatever package the intent named.
        phone.current().startActivity(intent.setClassName(phone.current(), intent.getComponent().getClassName()));
        phone.settle();
        // Allows 1500 ms for the new screen's requests and first audio.
        phone.waitFor(1500);
        return phone.current();
    }

    private static Intent pinyinIntent(String initial, String finals) {
        return new Intent().setClassName("x", ReadPractiseSvgActivity.class.getName())
                .putExtra("INITIAL", initial).putExtra("FINALS", finals);
    }

    private Activity pinyin(String initial, String finals) {
        return open(pinyinIntent(initial, finals));
    }

    private Activity cards(int wordId) {
        return open(new Intent().setClassName("x", LiteracyCardDetailActivity.class.getName())
                .putExtra("INTENT_USER_ID", 1L).putExtra("WORDID", wordId));
    }

    private void menus() {
        // A bare FragmentActivity hosts LiteracyFragment, added with commitNow so its view exists
        // before the wait.
        open(new Intent().setClassName("x", FragmentActivity.class.getName()));
        ((FragmentActivity) phone.current()).getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new LiteracyFragment()).commitNow();
        phone.waitFor(1500);
    }

    @Test
    public void readPractiseListsUnitsAndOpensTheTappedUnitsCards() {
        fromXuePinYin("rlyt_practice");
        phone.waitFor(500);
        assertEquals(ReadPractiseActivity.class, phone.current().getClass());
        phone.find("单韵母 a o e");

        phone.exec("tap 单韵母 i u ü");
        phone.waitFor(1500);
        assertEquals(LiteracyCardDetailActivity.class, phone.current().getClass());
        // Only the tapped unit's cards (wordId 2): i, u, ü.
        assertEquals("1/3", text("tvBaseTitle"));
        assertEquals("i", text("tv_words"));
        // last() is the assertion message, so a failure shows what actually played.
        assertTrue(last(), last().endsWith("word/audio/i.mp3"));

        // back ends the cards through their own finish(): the next unit shows its own cards
        phone.exec("back");
        phone.exec("tap 单韵母 a o e");
        phone.waitFor(1500);
        // a shows, so the earlier unit's cards were not reused.
        assertEquals("a", text("tv_words"));
    }

    @Test
    public void literacyCardShowsItsCardAndPlaysAudioOnPageChangeAndVoice() {
        signIn(true);
        Activity activity = cards(1);
        assertEquals("a", text("tv_words"));
        assertEquals("张大嘴巴 a a a", text("tv_sentence"));
        ImageView image = (ImageView) phone.find("iv_card_jpg");
        // The card image loads asynchronously, so this polls up to 50 times at 100 ms intervals
        // for a drawable.
        for (int i = 0; i < 50 && image.getDrawable() == null; i++) phone.waitFor(100);
        assertNotNull(image.getDrawable());
        assertTrue(last(), last().endsWith("word/audio/a.mp3"));

        ((ViewPager) activity.findViewById(R.id.viewPager)).setCurrentItem(1);
        phone.settle();
        assertEquals("2/3", text("tvBaseTitle"));
        assertTrue(last(), last().endsWith("word/audio/o.mp3"));

        View sentence = phone.find("圆圆嘴巴 o o o");
        // The spinner next to the sentence is the indicator for that sentence's audio.
        View spinner = ((View) sentence.getParent()).findViewById(R.id.avi);
        assertEquals(View.GONE, spinner.getVisibility());
        // Cleared so that last() can only be the source the tap prepared.
        played.clear();
        phone.exec("tap 圆圆嘴巴 o o o");
        assertEquals(View.VISIBLE, spinner.getVisibility());
        assertTrue(last(), last().endsWith("word/audio/o.mp3"));
        // The spinner must be hidden again within 1600 ms of the tap.
        phone.waitFor(1600);
        assertEquals(View.GONE, spinner.getVisibility());
    }

    @Test
    public void playButtonPlaysTheShownCardAfterThePagerWraps() {
        signIn(true);
        Activity activity = cards(1);
        ViewPager pager = activity.findViewById(R.id.viewPager);
        // Moves through pages 1 to 4, settling after each one. With three cards the page maps to
        // its remainder after dividing by 3, so page 4 gives 4 mod 3 = 1, the second card.
        for (int page = 1; page <= 4; page++) {
            pager.setCurrentItem(page);
            phone.settle();
        }
        // Page 4 is the second card again.
        assertEquals("2/3", text("tvBaseTitle"));
        played.clear();
        phone.exec("tap iv_play_audio");
        // Exactly one source is prepared, so the button plays only the card on screen.
        assertEquals(1, played.size());
        assertTrue(last(), last().endsWith("word/audio/o.mp3"));
    }

    @Test
    public void twoCardsPageRoundAndATappedSoundReachesTheNextCards() {
        signIn(true);
        Activity activity = cards(3);
        ViewPager pager = activity.findViewById(R.id.viewPager);
        // Page 1 keeps pages 0 and 2 beside it, both the first card.
        pager.setCurrentItem(1);
        phone.settle();
        // With two cards, page 1 is the second card, ei, and page 2 wraps to the first, ai, since
        // 2 mod 2 = 0.
        assertEquals("2/2", text("tvBaseTitle"));
        assertTrue(last(), last().endsWith("word/audio/ei.mp3"));
        pager.setCurrentItem(2);
        phone.settle();
        assertEquals("1/2", text("tvBaseTitle"));
        assertTrue(last(), last().endsWith("word/audio/ai.mp3"));

        // The tapped sound stays on the bus; the next cards take it without a failing handler.
        phone.exec("tap 小白 ai ai ai");
        phone.exec("back");
        // Opens word 1's cards afresh. The check is that a shows and that EventBus logged no ERROR
        // while delivering the leftover sound.
        start(LiteracyCardDetailActivity.createIntent(phone.current(), 1L, 1));
        assertEquals("a", text("tv_words"));
        assertTrue(ShadowLog.getLogsForTag("EventBus").stream().noneMatch(l -> l.type == Log.ERROR));
    }

    @Test
    public void cardsRestoredInANewProcessOpen() {
        signIn(true);
        consent();
        phone.launch();
        Intent intent = LiteracyCardDetailActivity.createIntent(phone.current(), 1L, 1);
        // Built directly with Robolectric so that this controller drives the lifecycle.
        ActivityController<LiteracyCardDetailActivity> shown = Robolectric.buildActivity(LiteracyCardDetailActivity.class, intent).setup();
        phone.waitFor(1500);
        Bundle saved = new Bundle();
        // Pauses, stops and saves state in the same order the system uses before the app goes to
        // the background.
        shown.pause().stop().saveInstanceState(saved);
        // Android ends the process in the background; its static card list goes with it.
        LiteracyCardDetailFragment.cardList.clear();
        // A new instance built from the same intent and the saved bundle must rebuild its cards
        // and show 1/3.
        Activity restored = Robolectric.buildActivity(LiteracyCardDetailActivity.class, intent).setup(saved).get();
        phone.waitFor(1500);
        assertEquals("1/3", ((TextView) restored.findViewById(R.id.tvBaseTitle)).getText().toString());
    }

    @Test
    public void aBadAnswerLeavesThePractiseScreensOpen() {
        consent();
        phone.launch();
        phone.waitFor(800);
        // A server that answers these requests with a plain 404 page instead of JSON.
        ApiUrls.baseUrl = ApiUrls.baseUrl.replace("/api/", "/nothing/");
        // Even with a non-JSON reply, the screen opens with an empty unit list.
        assertEquals(ReadPractiseActivity.class, start(ReadPractiseActivity.createIntent(phone.current(), 1L, "请选择要练习的单元")).getClass());
        assertEquals(0, ((RecyclerView) phone.find("recyclerview_l")).getChildCount());
        phone.exec("back");
        assertEquals(ReadPractiseSvgActivity.class, start(pinyinIntent("b", "a")).getClass());
        // The pinyin stays blank and the screen stays open.
        assertEquals("", text("tv_pinyin"));
    }

    @Test
    public void cardMenuShowsSectionsToAMember() {
        signIn(true);
        menus();
        phone.find("认识生活");
        phone.find("认识自然");
        phone.find("季节");
        phone.exec("tap 水果");
        phone.print();
        // No free badges and no paywall for a member.
        assertFalse(screen(), screen().contains("iv_free") || screen().contains("[dialog]"));
    }

    @Test
    public void cardMenuMarksFreeCardsAndSendsANonMemberToRecharge() {
        signIn(false);
        menus();
        phone.print();
        // 数量 and 颜色 carry the free badge, the other cards none.
        assertEquals(2, screen().split("iv_free").length - 1);
        phone.exec("tap 数量");
        phone.print();
        // A free card opens without any dialog.
        assertFalse(screen(), screen().contains("[dialog]"));

        phone.exec("tap 水果");
        // A paid card shows the prompt, and confirming it leads to RechargeActivity.
        phone.find("此为付费内容");
        phone.exec("tap 确定");
        assertEquals(RechargeActivity.class, phone.current().getClass());
    }

    @Test
    public void pinyinPractiseShowsTheTonesAndDrawsTheCharacter() {
        signIn(true);
        pinyin("b", "a");
        // For b and a, the four tone slots run from bā to bà, and the first tone is selected on
        // opening.
        assertEquals("bā", text("tv_tone_1"));
        assertEquals("bà", text("tv_tone_4"));
        assertEquals("bā", text("tv_pinyin"));
        assertEquals("八个", text("tv_example"));

        // Selecting the third tone switches the pinyin, the example word and its explanation
        // together.
        phone.exec("tap rlyt_three");
        assertEquals("bǎ", text("tv_pinyin"));
        assertEquals("把手", text("tv_example"));
        assertEquals("用手握住", text("tv_explain"));
        phone.exec("tap iv_look_svg");
        phone.find("mChineseCharacterView");
        // When the character has strokes, tv_shengpi stays hidden.
        assertFalse(phone.current().findViewById(R.id.tv_shengpi).isShown());
    }

    @Test
    public void toneButtonsHighlightOnlyTheTappedToneAndACharacterWithoutStrokesSaysSo() {
        signIn(true);
        Activity activity = pinyin("l", "e");
        TextView neutral = activity.findViewById(R.id.tv_tone_1);
        TextView fourth = activity.findViewById(R.id.tv_tone_4);
        assertEquals("le", neutral.getText().toString());
        // The selected slot, the first one by default, shows white text. For l and e that slot
        // holds the toneless le.
        assertEquals(Color.WHITE, neutral.getCurrentTextColor());

        phone.exec("tap rlyt_four");
        assertEquals(Color.WHITE, fourth.getCurrentTextColor());
        // #292A2A is the colour of an unselected slot.
        assertEquals(Color.parseColor("#292A2A"), neutral.getCurrentTextColor());
        assertEquals("lè", text("tv_pinyin"));

        // An empty slot changes nothing but resets the others.
        phone.exec("tap rlyt_two");
        assertEquals(Color.parseColor("#292A2A"), fourth.getCurrentTextColor());

        phone.exec("tap iv_look_svg");
        // ToastUtils shows its text in the toast's own view.
        assertEquals("暂无笔顺", ((TextView) ShadowToast.getLatestToast().getView().findViewById(android.R.id.message)).getText().toString());
        // With no strokes available, tv_shengpi shows the character 乐 instead.
        assertEquals("乐", text("tv_shengpi"));
    }

    @Test
    public void stagedAudioPlaysInitialThenFinalsThenTheSyllable() throws Exception {
        signIn(true);
        Activity activity = pinyin("h", "ua");
        // Replacing api with Attachment in the backend's address gives the media root, as media()
        // does in the phonics tests.
        String base = BackendServer.start().replace("api", "Attachment") + "spelling/";
        List<String> expected = new ArrayList<>();
        // The initial comes from a raw resource, while the finals and the syllable come from the
        // server.
        expected.add("android.resource://" + activity.getPackageName() + "/" + R.raw.h);
        expected.add(base + "finals/u1.mp3");
        expected.add(base + "finals/a.mp3");
        expected.add(base + "pronunciation/hua1.mp3");
        phone.waitFor(6500);
        // Comparing the whole list checks both the order and that nothing else was played.
        assertEquals(expected, played);
    }
}
