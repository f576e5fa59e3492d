/*
 * Exercises the pinyin video course list and player: which course plays first, how the next one
 * follows, which rows are locked, and how events one screen leaves on EventBus reach screens
 * opened later. Every MediaPlayer source is recorded in played and reported as a 3000 ms clip, so
 * clips end on their own and auto-advance can be watched by running the clock. Intro and
 * auto-advanced clips come from the CDN address while tapped rows play from the base URL's
 * Attachment/course/ folder, and the tests tell the two apart by URL. Exceptions thrown in the
 * app's EventBus handlers are collected in HandlerFailures and must stay empty.
 */
package com.selrivia.zjsyy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selrivia.zjsyy.activity.RechargeActivity;
import com.selrivia.zjsyy.activity.VideoCourseActivity;
import com.selrivia.zjsyy.fragment.EngPhonicsVideoCourseListFragment;
import com.selrivia.zjsyy.fragment.EngVideoCourseMainFragment;
import com.selrivia.zjsyy.model.User;
import com.selrivia.zjsyy.view.MultiSampleVideo;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.SubscriberExceptionEvent;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.util.ApiUrls;
import backend.BackendServer;

/**
 * The video course (VideoCourseActivity with VideoCourseListFragment and VideoCourseIntroFragment)
 * against course/list of the backend replacement: the intro clip is course 1, the next course
 * follows when one ends, as far as the user may see; a tapped row plays from Attachment/course/.
 * Also EngVideoCourseMainFragment, which hosts the same list.
 */
public class VideoCourseTest extends AppTest {
    /**
     * Host of the clips played as the intro and by auto-advance.
     */
    private static final String CDN = "http://media.example/Attachment/video-course/";
    /**
     * Every data source handed to a MediaPlayer, in order and with repeats, so a count of 2 means
     * a clip was started twice.
     */
    private final List<DataSource> played = new ArrayList<>();
    private final HandlerFailures failures = new HandlerFailures();

    /** What the app's event handlers threw: EventBus catches it and posts it as this event. */
    public static class HandlerFailures {
        /**
         * Filled when a subscriber throws; tests print it as the assertion message.
         */
        final List<Throwable> thrown = new ArrayList<>();

        @Subscribe
        public void onEvent(SubscriberExceptionEvent event) {
            thrown.add(event.throwable);
        }
    }

    @Before
    public void recordMedia() {
        // Each source gets a 3000 ms duration and a 10 ms preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(3000, 10);
        });
        // Registered on the default bus, the one the app's screens post to.
        EventBus.getDefault().register(failures);
    }

    @Test
    public void paidUserWatchesCoursesOneAfterAnother() {
        fromXuePinYin("视频课程");
        assertTrue(phone.current() instanceof VideoCourseActivity);
        // Row 4 bound means the list reply has arrived and five rows are laid out.
        await(() -> row(4) != null);
        assertTrue(playedUrl(CDN + "01.mp4"));
        // The list's first load keeps course 1 playing instead of starting it again.
        assertFalse(playedUrl(course("01.mp4")));

        // Course 1 lasts 3 s, so its end starts course 2 and then course 3, all from the CDN.
        await(() -> playedUrl(CDN + "02.mp4"));
        // Row 1, course 2, has its title drawn in #FFCC33 once it has played.
        assertEquals(Color.parseColor("#FFCC33"), title(1).getCurrentTextColor());
        await(() -> playedUrl(CDN + "03.mp4"));

        // A tapped row plays from the course folder; this row is course 05.
        phone.exec("tap 整体认读音节");
        phone.waitFor(300);
        assertTrue(playedUrl(course("05.mp4")));
        // The intro tab shows the course's text.
        phone.exec("tap 课程简介");
        phone.waitFor(500);
        phone.find("跟着视频学拼音");
    }

    /**
     * Rows 1-3 are free for everyone, the rest locked for non-members; a locked row offers the
     * purchase, and once the user has paid the locks are gone when the course screen returns.
     */
    @Test
    public void freeRowsAndLocks() {
        consent();
        User user = signIn(false);
        openCourse();
        // For a signed-in user without payment, positions 1 and 2 show the listen icon and 3 and 4
        // the lock.
        assertEquals(R.drawable.video_listen, icon(1));
        assertEquals(R.drawable.video_listen, icon(2));
        assertEquals(R.drawable.video_lock, icon(3));
        assertEquals(R.drawable.video_lock, icon(4));

        // The row at position 2 is free and plays course 03 at once.
        phone.exec("tap 声母 b p m f");
        phone.waitFor(300);
        assertTrue(playedUrl(course("03.mp4")));
        // A locked row asks for payment instead of playing, and confirming opens the recharge
        // screen.
        phone.exec("tap 声母 d t n l");
        phone.find("此为付费内容");
        assertFalse(playedUrl(course("04.mp4")));
        phone.exec("tap 确定");
        assertTrue(phone.current() instanceof RechargeActivity);

        // The backend now counts the user as paid; closing the recharge screen brings back the
        // course screen, whose lock icons then go.
        BackendServer.markPaid(user.getId());
        phone.current().finish();
        phone.settle();
        await(() -> ((ImageView) row(3).findViewById(R.id.iv_play_status)).getDrawable() == null);
        assertNull(((ImageView) row(4).findViewById(R.id.iv_play_status)).getDrawable());
    }

    /** For a non-member the courses follow each other up to course 2 and stop there. */
    @Test
    public void autoAdvanceStopsForUnpaidUser() {
        consent();
        signIn(false);
        openCourse();
        // Auto-advance reaches course 2.
        await(() -> playedUrl(CDN + "02.mp4"));
        GSYVideoPlayer player = phone.current().findViewById(R.id.video_player);
        // Waits for course 2 to finish; 300 ms more gives a further advance time to start, and
        // none does.
        await(() -> player.getCurrentState() == GSYVideoPlayer.CURRENT_STATE_AUTO_COMPLETE);
        phone.waitFor(300);
        assertFalse(playedUrl(CDN + "03.mp4"));
        // Row 1 keeps its highlight and row 2 keeps the #999999 title.
        assertEquals(Color.parseColor("#FFCC33"), title(1).getCurrentTextColor());
        assertEquals(Color.parseColor("#999999"), title(2).getCurrentTextColor());
    }

    /**
     * The tapped course's group and the last auto-advance's index stay posted after the course
     * screen closes; the course screen opened again and the phonics list take them while they are
     * still being built, and a list whose screen has closed no longer listens.
     */
    @Test
    public void eventsLeftByOneVisitReachTheScreensOpenedLater() {
        fromXuePinYin("视频课程");
        await(() -> row(4) != null);
        // The tapped row plays course 3 from the course folder, and its end advances to CDN course
        // 4.
        phone.exec("tap 声母 b p m f");
        await(() -> playedUrl(CDN + "04.mp4"));
        // The screen closes with the tapped group and the advance index still posted.
        phone.exec("back");

        phone.exec("tap 视频课程");
        await(() -> row(4) != null);
        // The second visit takes both events while building and must not throw.
        assertTrue(String.valueOf(failures.thrown), failures.thrown.isEmpty());
        // CDN course 1 has played once per visit.
        assertEquals(2, Collections.frequency(played, DataSource.toDataSource(CDN + "01.mp4")));
        phone.exec("back");

        phone.exec("tap 拼读练习");
        phone.waitFor(1000);
        assertTrue(String.valueOf(failures.thrown), failures.thrown.isEmpty());
        Fragment phonicsList = null;
        // Keeps the list fragment so it can be checked after its screen closes.
        for (Fragment page : ((FragmentActivity) phone.current()).getSupportFragmentManager().getFragments()) {
            if (page instanceof EngPhonicsVideoCourseListFragment) phonicsList = page;
        }
        phone.exec("back");
        // The closed list no longer receives events.
        assertFalse(EventBus.getDefault().isRegistered(phonicsList));
    }

    /** A course that fails to load takes down the net-speed label and stops its timer. */
    @Test
    public void failedVideoStopsTheNetSpeedTimer() {
        // The shadow MediaPlayer throws this IOException when given course 1's CDN source.
        ShadowMediaPlayer.addException(DataSource.toDataSource(CDN + "01.mp4"), new IOException("unreachable"));
        consent();
        signIn(false);
        openCourse();
        MultiSampleVideo player = phone.current().findViewById(R.id.video_player);
        await(() -> player.getCurrentState() == GSYVideoPlayer.CURRENT_STATE_ERROR);
        // After the error the net-speed label is hidden and its subscription disposed.
        assertEquals(View.INVISIBLE, player.findViewById(R.id.tv_netSpeed).getVisibility());
        assertTrue(player.netSpeedSubscription.isDisposed());
    }

    /**
     * EngVideoCourseMainFragment (which nothing hosts) in a plain activity of the app: the banner
     * waits for the course list; a new fragment takes the course group already posted; a new view
     * of the fragment keeps its list.
     */
    @Test
    public void engCourseMainBannerAndNewViews() {
        consent();
        phone.launch();
        phone.waitFor(800);
        // A plain activity of the app gives the fragment somewhere to attach.
        phone.current().startActivity(new Intent(phone.current(), LettersPhonicsTest.Host.class));
        phone.settle();
        FragmentManager fragments = ((FragmentActivity) phone.current()).getSupportFragmentManager();
        fragments.beginTransaction().add(android.R.id.content, new EngVideoCourseMainFragment()).commitNow();
        // A tap before the list has arrived plays nothing; otherwise course 01 would be counted
        // three times below.
        phone.exec("tap iv_banner");
        await(() -> row(4) != null);
        // With the rows there, the banner plays course 01 from the course folder.
        phone.exec("tap iv_banner");
        phone.waitFor(300);
        assertTrue(playedUrl(course("01.mp4")));

        EngVideoCourseMainFragment main = new EngVideoCourseMainFragment();
        // The replacing fragment takes the group posted before it existed, playing course 01 a
        // second time.
        fragments.beginTransaction().replace(android.R.id.content, main).commitNow();
        assertTrue(String.valueOf(failures.thrown), failures.thrown.isEmpty());
        phone.waitFor(300);
        assertEquals(2, Collections.frequency(played, DataSource.toDataSource(course("01.mp4"))));

        await(() -> row(4) != null);
        // Detach and attach rebuild the view while the same fragment keeps its five items.
        fragments.beginTransaction().detach(main).commitNow();
        fragments.beginTransaction().attach(main).commitNow();
        assertEquals(5, main.courseItems.size());
    }

    /** VideoCourseActivity from its own intent (the XuePinYin tab lets only members in). */
    private void openCourse() {
        // Launching first gives a current activity to start the course screen from.
        phone.launch();
        phone.waitFor(800);
        phone.current().startActivity(new Intent(phone.current(), VideoCourseActivity.class));
        phone.settle();
        await(() -> row(4) != null);
    }

    /** Runs the phone until the condition holds, for at most about 10 s. */
    private void await(BooleanSupplier condition) {
        // 100 polls of 100 ms, about 10 s, then a final check that fails the test if the condition
        // still does not hold.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            phone.waitFor(100);
        }
        assertTrue(condition.getAsBoolean());
    }

    private boolean playedUrl(String url) {
        return played.contains(DataSource.toDataSource(url));
    }

    private static String course(String file) {
        // Every "api" in the base URL becomes "Attachment", then course/ and the file name follow.
        return ApiUrls.baseUrl.replace("api", "Attachment") + "course/" + file;
    }

    private View row(int position) {
        RecyclerView list = phone.current().findViewById(R.id.recyclerview);
        // Null while the list is absent or the position is not laid out yet, which await relies
        // on.
        RecyclerView.ViewHolder holder = list == null ? null : list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    private TextView title(int position) {
        return row(position).findViewById(R.id.tv_title);
    }

    private int icon(int position) {
        // The resource id the icon's drawable was created from, read through its shadow; a row
        // with no icon fails here.
        return shadowOf(((ImageView) row(position).findViewById(R.id.iv_play_status)).getDrawable()).getCreatedFromResId();
    }
}
