/*
 * Checks what the letters, phonics and tone-rule screens hand to the media player, and how their
 * pagers and players react to taps. A Robolectric media-info provider installed before each test
 * records every data source that gets prepared. The played, media and raw helpers turn a URL or
 * raw resource id into the same DataSource form, so presence, order and counts can be checked.
 * Fragments that no screen hosts are added to Host through host(), after open() has passed consent
 * and launched the app. Playback, list loads and the 3000 ms length given to every clip only
 * advance while the phone runs, hence the explicit waitFor and await calls.
 */
package com.selrivia.zjsyy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.selrivia.zjsyy.activity.EngPhonicsRightActivity;
import com.selrivia.zjsyy.activity.EngPinYinAndLetterActivity;
import com.selrivia.zjsyy.activity.PinYinAndLetterActivity;
import com.selrivia.zjsyy.activity.TheToneRulesActivity;
import com.selrivia.zjsyy.fragment.EngAlphabetTabFragment;
import com.selrivia.zjsyy.fragment.EngPhonicsRightFragment;
import com.selrivia.zjsyy.fragment.EngVideoCourseMainFragment;
import com.selrivia.zjsyy.fragment.PinYinAndLetterFragment;
import com.selrivia.zjsyy.view.MultiSampleVideo;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.util.ApiUrls;
import zuo.biao.library.base.BaseActivity;

/**
 * Letters (EngPinYinAndLetterActivity, PinYinAndLetterActivity), phonics (EngPhonicsRightActivity;
 * EngAlphabetTabFragment and EngVideoCourseMainFragment, which nothing hosts) and the tone rules
 * (TheToneRulesActivity), with what each gives the media player.
 */
public class LettersPhonicsTest extends AppTest {
    /** A plain activity of the app's base type, for the fragments that nothing in the app hosts. */
    public static class Host extends BaseActivity {
    }

    /**
     * Every source the app prepared, in order and with repeats, so that frequency counts reveal
     * replays.
     */
    private final List<DataSource> played = new ArrayList<>();

    @Before
    public void recordMedia() {
        // Logs each prepared source and reports it as 3000 ms long. Waits of 3000 ms or more in
        // the tests let one clip end so that the next one starts.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(3000, 10);
        });
    }

    @Test
    public void lettersPlayTheirClipsAndTheSong() {
        fromXuePinYin("英文字母");
        assertTrue(phone.current() instanceof EngPinYinAndLetterActivity);
        // The intro clip is named by number: R.raw.a, pinned in public.xml.
        assertEquals(2131558400, R.raw.a);
        // Opening the letters screen plays the intro clip straight away, with no tap.
        assertTrue(played(raw(R.raw.a)));

        // Tapping tile 1 plays raw clip b. The tile's view holder must already be laid out.
        tile(1).performClick();
        phone.waitFor(300);
        assertTrue(played(raw(R.raw.b)));

        phone.exec("tap llyt_abc_song");
        phone.waitFor(300);
        assertTrue(played(ApiUrls.getAbcSongUrl()));
        // While the song plays, the button shows the pause icon; a second tap returns it to the
        // play icon.
        assertEquals(R.drawable.abcsong_pause, icon(R.id.iv_abc_song));
        phone.exec("tap llyt_abc_song");
        assertEquals(R.drawable.abcsong_play, icon(R.id.iv_abc_song));
    }

    @Test
    public void pinYinAndLetterHasThreeTabs() {
        open(PinYinAndLetterActivity.class);
        phone.find("声母");
        phone.find("整读音节");
        ViewPager pager = phone.current().findViewById(R.id.viewPager);
        // The pager opens on its middle page, not the first.
        assertEquals(1, pager.getCurrentItem());
        phone.exec("tap 声母");
        phone.waitFor(500);
        assertEquals(0, pager.getCurrentItem());
        int pages = 0;
        for (Fragment page : ((PinYinAndLetterActivity) phone.current()).getSupportFragmentManager().getFragments()) {
            if (!(page instanceof PinYinAndLetterFragment)) continue;
            PinYinAndLetterFragment letters = (PinYinAndLetterFragment) page;
            // Only the type 0 page has items, 32 of them; the other two pages report an item count
            // of 0.
            assertEquals(letters.type == 0 ? 32 : 0, letters.recyclerView.getAdapter().getItemCount());
            pages++;
        }
        assertEquals(3, pages);
    }

    @Test
    public void phonicsListPlaysLettersAndPractise() {
        fromXuePinYin("拼读练习");
        assertTrue(phone.current() instanceof EngPhonicsRightActivity);
        RecyclerView list = (RecyclerView) phone.find("recyclerview");
        // Waits for 29 rows in the phonics list; await fails the test after about 10 s if the
        // count never gets there.
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 29);
        phone.find("字母A的自然拼读发音");

        phone.exec("tap iv_banner");
        phone.waitFor(300);
        // The banner starts the first video, A, from the phonics folder.
        assertTrue(played(media("phonics/A.mp4")));
        // The net-speed label of MultiSampleVideo shows only while preparing or buffering.
        assertEquals(View.INVISIBLE, phone.current().findViewById(R.id.tv_netSpeed).getVisibility());
        // When a video ends the next one follows from the folder its index plays from.
        phone.waitFor(3000);
        assertTrue(played(media("phonics/B.mp4")));

        // Brings the last row, position 28, into view so that its label can be tapped.
        list.scrollToPosition(28);
        phone.waitFor(300);
        phone.exec("tap 字母A-Z的自然拼读唱诵");
        // 3300 ms covers one 3000 ms clip plus a margin. After the chant ends, ai from the
        // practise folder follows.
        phone.waitFor(3300);
        assertTrue(played(media("practise/ai.mp4")));
        phone.exec("tap 字母组合 ee 的自然拼读");
        phone.waitFor(300);
        assertTrue(played(media("practise/ee.mp4")));
        phone.exec("tap 课程简介");
        phone.waitFor(500);
        // The course intro entry leads to the screen that shows 跟着视频学拼音.
        phone.find("跟着视频学拼音");
    }

    /** Back on the phonics screen the last choice plays again, and only the open screen plays the next. */
    @Test
    public void phonicsScreenOpensAgain() {
        fromXuePinYin("拼读练习");
        phone.exec("tap 字母B的自然拼读发音");
        phone.waitFor(300);
        phone.exec("back");
        phone.exec("tap 拼读练习");
        phone.waitFor(1000);
        // B is counted twice: once for the first visit and again when the screen reopens.
        assertEquals(2, Collections.frequency(played, DataSource.toDataSource(media("phonics/B.mp4"))));
        phone.exec("tap 字母C的自然拼读发音");
        phone.waitFor(300);
        // C is counted once, so the screen left behind did not also play it.
        assertEquals(1, Collections.frequency(played, DataSource.toDataSource(media("phonics/C.mp4"))));
    }

    /**
     * The banner's playlist leaves the stored list whole: offline, the screen opened again still has
     * it (media() then names the offline address).
     */
    @Test
    public void phonicsBannerKeepsTheList() {
        fromXuePinYin("拼读练习");
        phone.exec("tap iv_banner");
        phone.waitFor(300);
        phone.exec("back");
        // From here on the backend is unreachable, so the list can only come from what was stored
        // before.
        ApiUrls.baseUrl = OFFLINE;
        phone.exec("tap 拼读练习");
        phone.exec("tap iv_banner");
        phone.waitFor(300);
        // Playing the first entry under the offline prefix shows that the list survived the
        // banner's earlier use.
        assertTrue(played(media("phonics/A.mp4")));
    }

    /** Offline the course list never comes: the banners of the phonics screen and pane do nothing. */
    @Test
    public void phonicsBannersWaitForTheList() {
        consent();
        signIn(true);
        phone.launch();
        phone.waitFor(800);
        phone.exec("tap 学拼音");
        phone.exec("tap 好的");
        // Going offline only now lets the main screens load, while the phonics list request fails.
        ApiUrls.baseUrl = OFFLINE;
        phone.exec("tap 拼读练习");
        phone.waitFor(500);
        phone.exec("tap iv_banner");
        // The banner is still shown after the tap, so no video took its place.
        assertTrue(phone.find("iv_banner").isShown());

        // Repeats the same offline check for the phonics pane of EngAlphabetTabFragment, hosted on
        // a plain Host.
        phone.current().startActivity(new Intent(phone.current(), Host.class));
        phone.settle();
        ((Host) phone.current()).getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new EngAlphabetTabFragment()).commitNow();
        phone.exec("tap 自然拼读发音");
        phone.waitFor(500);
        phone.exec("tap iv_banner");
        assertTrue(phone.find("iv_banner").isShown());
    }

    /** The phonics pane of EngAlphabetTabFragment: its folders, and a view destroyed and made again. */
    @Test
    public void phonicsPaneViewMadeAgain() {
        signIn(true);
        // A member is signed in, so nothing in the pane is held back behind a paywall.
        Fragment tabs = host(new EngAlphabetTabFragment());
        phone.exec("tap 自然拼读发音");
        phone.waitFor(500);
        EngPhonicsRightFragment pane = null;
        for (Fragment page : tabs.getChildFragmentManager().getFragments()) {
            if (page instanceof EngPhonicsRightFragment) pane = (EngPhonicsRightFragment) page;
        }
        // The player is kept before the view is destroyed so that its state can be checked
        // afterwards.
        MultiSampleVideo player = pane.videoPlayer;
        RecyclerView list = pane.getView().findViewById(R.id.recyclerview);
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 29);
        list.scrollToPosition(28);
        phone.waitFor(300);
        phone.exec("tap 字母组合 ee 的自然拼读");
        phone.waitFor(300);
        assertTrue(played(media("practise/ee.mp4")));
        // The chant becomes the current choice, which the recreated view has to play again.
        phone.exec("tap 字母A-Z的自然拼读唱诵");
        phone.waitFor(300);

        // Offline, so the new view's list does not load again: the pane keeps the one it had. (media()
        // now names the offline address.)
        ApiUrls.baseUrl = OFFLINE;
        ((Host) phone.current()).getSupportFragmentManager().beginTransaction().detach(tabs).commitNow();
        // The player goes with the view.
        assertEquals(GSYVideoPlayer.CURRENT_STATE_NORMAL, player.getCurrentState());
        ((Host) phone.current()).getSupportFragmentManager().beginTransaction().attach(tabs).commitNow();
        // The new view plays the choice again, and the rest of the list follows.
        assertEquals(View.GONE, pane.bannerImage.getVisibility());
        // After the 3000 ms chant, ai follows, as it does on the activity.
        phone.waitFor(3300);
        assertTrue(played(media("phonics/ABCSong.mp4")));
        assertTrue(played(media("practise/ai.mp4")));
    }

    /** The two tabs of EngAlphabetTabFragment stop each other: the letters' song and the phonics video. */
    @Test
    public void alphabetTabsStopEachOther() {
        signIn(true);
        Fragment tabs = host(new EngAlphabetTabFragment());
        ViewPager pager = tabs.getView().findViewById(R.id.viewPager);
        phone.exec("tap llyt_abc_song");
        phone.waitFor(300);
        // The first tap prepares the song URL once.
        assertEquals(1, Collections.frequency(played, DataSource.toDataSource(ApiUrls.getAbcSongUrl())));

        phone.exec("tap 自然拼读发音");
        phone.waitFor(500);
        // Page 1 of the tabs' pager is the phonics pane.
        assertEquals(1, pager.getCurrentItem());
        await(() -> shown("字母A的自然拼读发音"));
        phone.exec("tap iv_banner");
        phone.waitFor(300);
        assertTrue(played(media("phonics/A.mp4")));
        MultiSampleVideo phonicsPlayer = null;
        // The pane lives inside the tabs fragment, so it is found through the child fragment
        // manager.
        for (Fragment page : tabs.getChildFragmentManager().getFragments()) {
            if (page instanceof EngPhonicsRightFragment) phonicsPlayer = ((EngPhonicsRightFragment) page).videoPlayer;
        }

        phone.exec("tap 英文字母发音");
        phone.waitFor(500);
        // Switching back to the letters tab pauses the phonics video rather than resetting it.
        assertEquals(GSYVideoPlayer.CURRENT_STATE_PAUSE, phonicsPlayer.getCurrentState());
        assertEquals(R.drawable.abcsong_play, icon(R.id.iv_abc_song));
        // The song was stopped, not paused: it starts again from the beginning.
        phone.exec("tap llyt_abc_song");
        phone.waitFor(300);
        // A second preparation of the same URL raises the count to 2.
        assertEquals(2, Collections.frequency(played, DataSource.toDataSource(ApiUrls.getAbcSongUrl())));
    }

    @Test
    public void engVideoCourseMainBannerStartsTheFirstCourse() {
        host(new EngVideoCourseMainFragment());
        await(() -> shown("整体认读音节"));
        // Nothing plays before the banner is tapped.
        assertFalse(played(media("course/01.mp4")));
        phone.exec("tap iv_banner");
        phone.waitFor(300);
        assertTrue(played(media("course/01.mp4")));
    }

    @Test
    public void toneRulesPagesUnderThePlayer() {
        open(TheToneRulesActivity.class);
        // The tone rules screen starts its first course video at once, from an absolute address
        // that does not follow ApiUrls.baseUrl.
        assertTrue(played("http://media.example/Attachment/video-course/01.mp4"));
        assertTrue(GSYVideoManager.instance().isPlaying());
        ViewPager pager = phone.current().findViewById(R.id.viewPager);
        assertEquals(1, pager.getCurrentItem());
        phone.find("标调规则");
        phone.exec("tap 拼写规律");
        phone.waitFor(500);
        assertEquals(2, pager.getCurrentItem());
        // Moving the pager to page 2 stops playback.
        assertFalse(GSYVideoManager.instance().isPlaying());
    }

    // ---- helpers ----

    /** A backend address where nothing answers: the phone is offline. */
    private static final String OFFLINE = "http://127.0.0.1:9/api/";

    /** A screen from its own intent (nothing in the app starts it). */
    private void open(Class<?> screen) {
        // Consent comes first so that the launch passes the dialog.
        consent();
        phone.launch();
        phone.waitFor(800);
        phone.current().startActivity(new Intent(phone.current(), screen));
        phone.settle();
        // Allows 1000 ms for the new screen's requests and first playback.
        phone.waitFor(1000);
    }

    /**
     * Opens a Host and adds the fragment over android.R.id.content. commitNow builds its view
     * before returning, and the wait lets its requests finish.
     */
    private Fragment host(Fragment fragment) {
        open(Host.class);
        ((Host) phone.current()).getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment).commitNow();
        phone.waitFor(1000);
        return fragment;
    }

    /** Runs the phone until the condition holds, for at most about 10 s. */
    private void await(BooleanSupplier condition) {
        // Polls 100 times, 100 ms apart. The final assert then reports a condition that never
        // held.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            phone.waitFor(100);
        }
        assertTrue(condition.getAsBoolean());
    }

    private boolean shown(String text) {
        try {
            // find throws IllegalArgumentException for a missing view, which becomes false here so
            // await can keep polling.
            phone.find(text);
            return true;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    private boolean played(String url) {
        // The URL is converted to a DataSource so it compares equal to what the provider recorded.
        return played.contains(DataSource.toDataSource(url));
    }

    private String raw(int id) {
        // A raw resource as the android.resource URI built from the package name and the numeric
        // id.
        return "android.resource://" + phone.current().getPackageName() + "/" + id;
    }

    private static String media(String path) {
        return ApiUrls.baseUrl.replace("api", "Attachment") + path;
    }

    private View tile(int position) {
        RecyclerView grid = phone.current().findViewById(R.id.recyclerview);
        // findViewHolderForAdapterPosition gives null for a position that is not laid out, so the
        // tile must be on screen.
        return grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.iv_item_finals);
    }

    private int icon(int id) {
        // The drawable's source resource id, read through the Robolectric shadow, so icons can be
        // compared by their R.drawable id.
        return shadowOf(((ImageView) phone.current().findViewById(id)).getDrawable()).getCreatedFromResId();
    }
}
