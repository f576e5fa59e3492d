/*
 * Shows a four-column grid of letter cards and plays a short raw-resource clip for the tapped
 * letter, plus a separate alphabet song player toggled from one row. onCreateView reads the type
 * argument, binds the views, builds the grid, prepares both players, wires the listeners and
 * registers for EventBus. The two players are coordinated by hand: playState tracks only the song,
 * playing a letter clip pauses the song, and starting the song pauses the letter clip. Tab and
 * icon events reset the song button, while pause and destroy stop or release the players. Taps on
 * letters or on the song need a logged-in user with an open id.
 */
package com.selrivia.zjsyy.fragment;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.bean.ShowPlayIconEvent;
import app.common.base.bean.PhonicsTabBean;
import app.config.UserDataManager;
import app.util.ApiUrls;
import app.util.ViewUtils;

import com.blankj.utilcode.util.StringUtils;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;
import com.shuyu.gsyvideoplayer.player.PlayerFactory;

import com.shuyu.gsyvideoplayer.utils.Debuger;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.selrivia.zjsyy.R;
import com.selrivia.zjsyy.activity.LoginActivity;
import com.selrivia.zjsyy.adapter.FinalsAdapter;
import com.selrivia.zjsyy.model.User;
import com.selrivia.zjsyy.view.GridSpaceItemDecoration;
import com.selrivia.zjsyy.view.MultiSampleVideo;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;

import org.greenrobot.eventbus.ThreadMode;

import tv.danmaku.ijk.media.exo2.Exo2PlayerManager;

import zuo.biao.library.base.BaseFragment;

public class PinYinAndLetterFragment extends BaseFragment implements View.OnClickListener {

    public RecyclerView recyclerView;
    public StandardGSYVideoPlayer videoPlayer;
    public MultiSampleVideo sampleVideoPlayer;
    /**
     * Grid cells in display order, including the -1 placeholders that pad short rows to four
     * columns; handed to FinalsAdapter as its data.
     */
    public ArrayList<Integer> itemIds;
    /**
     * Maps a letter card's drawable id to its raw clip id; placeholder cells are never keys.
     */
    public SparseArray<Integer> rawResourceMap;
    public FinalsAdapter adapter;
    public int type = 0;
    public ImageView playIcon;
    public int playState = 0;//0-未播放，1-播放，2-暂停

    /**
     * Non-zero type leaves the grid empty, because initView() builds items only when type is 0.
     */
    public static PinYinAndLetterFragment newInstance(int type) {
        PinYinAndLetterFragment fragment = new PinYinAndLetterFragment();
        Bundle args = new Bundle();
        args.putInt("TYPE", type);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 播放 Raw 资源中的媒体文件
     */
    public final void playRawResource(int drawableId) {
        String url = "rawresource://" + getActivity().getPackageName() + "/" + rawResourceMap.get(drawableId);
        // Selects the ExoPlayer-backed manager and gives the shared GSYVideoManager the
        // application context before setUp and start.
        PlayerFactory.setPlayManager(Exo2PlayerManager.class);//exo
        com.shuyu.gsyvideoplayer.GSYVideoManager.instance().initContext(context.getApplicationContext());
        videoPlayer.setUp(url, true, "");
        videoPlayer.startPlayLogic();
        // Pauses the song if it was playing (state 1 becomes 2) and restores its play icon, so
        // only the letter clip is heard.
        resetPlayIcon();
        if (playState == 1) {
            playState = 2;
        }
    }

    @Override
    public final void initEvent() {

        sampleVideoPlayer.setUp("", true, "");

        // Configures the song player: touch gestures on, no auto rotation, full screen sized to
        // the video, caching while playing and start once prepared, with the callbacks below.
        new GSYVideoOptionBuilder()
                .setIsTouchWiget(true)
                .setRotateViewAuto(false)
                .setLockLand(false)
                .setAutoFullWithSize(true)
                .setShowFullAnimation(false)
                .setNeedLockFull(true)
                .setCacheWithPlay(true)
                .setStartAfterPrepared(true)
                .setVideoAllCallBack(new VideoAllCallBack() {
                    @Override
                    public void onStartPrepared(String url, Object... objects) {

                    }

                    @Override
                    public void onClickStartIcon(String url, Object... objects) {

                    }

                    @Override
                    public void onClickStartError(String url, Object... objects) {

                    }

                    @Override
                    public void onClickStop(String url, Object... objects) {

                    }

                    @Override
                    public void onPrepared(String url, Object... objects) {
                        // Forwarded to this fragment's hideLoading().
                        PinYinAndLetterFragment.this.hideLoading();
                    }

                    @Override
                    public void onClickStopFullscreen(String url, Object... objects) {

                    }

                    @Override
                    public void onClickResume(String url, Object... objects) {

                    }

                    @Override
                    public void onAutoComplete(String url, Object... objects) {
                        // When the song ends it is set up and started again, so it loops until
                        // paused and playState stays 1.
                        playSampleVideo(PinYinAndLetterFragment.this);
                    }

                    @Override
                    public void onClickResumeFullscreen(String url, Object... objects) {

                    }

                    @Override
                    public void onClickSeekbar(String url, Object... objects) {

                    }

                    @Override
                    public void onClickSeekbarFullscreen(String url, Object... objects) {

                    }

                    @Override
                    public void onEnterFullscreen(String url, Object... objects) {

                    }

                    @Override
                    public void onQuitSmallWidget(String url, Object... objects) {

                    }

                    @Override
                    public void onQuitFullscreen(String url, Object... objects) {
                        // Logs the first two extra arguments the player passes on leaving full
                        // screen.
                        Debuger.printfError("***** onQuitFullscreen **** " + objects[0]);
                        Debuger.printfError("***** onQuitFullscreen **** " + objects[1]);
                    }

                    @Override
                    public void onEnterSmallWidget(String url, Object... objects) {

                    }

                    @Override
                    public void onTouchScreenSeekVolume(String url, Object... objects) {

                    }

                    @Override
                    public void onTouchScreenSeekPosition(String url, Object... objects) {

                    }

                    @Override
                    public void onTouchScreenSeekLight(String url, Object... objects) {

                    }

                    @Override
                    public void onPlayError(String url, Object... objects) {

                    }

                    @Override
                    public void onClickStartThumb(String url, Object... objects) {

                    }

                    @Override
                    public void onClickBlank(String url, Object... objects) {

                    }

                    @Override
                    public void onClickBlankFullscreen(String url, Object... objects) {

                    }
                })
                .build(sampleVideoPlayer);

        sampleVideoPlayer.startPlayLogic();
    }

    /**
     * Static bridge so the anonymous callback in initEvent() can reach the instance method.
     */
    public static void playSampleVideo(PinYinAndLetterFragment fragment) {
        fragment.playSampleVideo();
    }

    /**
     * Starts the alphabet song from its remote URL: marks state 1 first, pauses the letter clip so
     * the two do not overlap, then sets up and starts the song with caching.
     */
    public final void playSampleVideo() {

        playState = 1;
        pauseVideo();
        sampleVideoPlayer.setUp(ApiUrls.getAbcSongUrl(), true, "");
        sampleVideoPlayer.startPlayLogic();

    }

    @Override
    public void initView() {
        // Letter drawables in grid order, with -1 as an empty cell. With four columns the rows are
        // a-d, e-g, h-k, l-n, o-q, r-t, u-w and x-z, each three-letter row padded by one -1,
        // giving 32 cells.
        int[] ids = {
                R.drawable.a, R.drawable.b, R.drawable.c, R.drawable.d, R.drawable.e
                , R.drawable.f, R.drawable.g, -1, R.drawable.h, R.drawable.i
                , R.drawable.j, R.drawable.k, R.drawable.l, R.drawable.m, R.drawable.n
                , -1, R.drawable.o, R.drawable.p, R.drawable.q, -1
                , R.drawable.r, R.drawable.s, R.drawable.t, -1, R.drawable.u
                , R.drawable.v, R.drawable.w, -1, R.drawable.x, R.drawable.y
                , R.drawable.z, -1
        };

        // Clips parallel to ids, with -1 in the same slots; the two arrays must line up index by
        // index, because the loop below pairs them by position.
        int[] rawResources = {
                R.raw.a, R.raw.b, R.raw.c, R.raw.d, R.raw.e
                , R.raw.f, R.raw.g, -1, R.raw.h, R.raw.i
                , R.raw.j, R.raw.k, R.raw.l, R.raw.m, R.raw.n
                , -1, R.raw.o, R.raw.p, R.raw.q, -1
                , R.raw.r, R.raw.s, R.raw.t, -1, R.raw.u
                , R.raw.v, R.raw.w, -1, R.raw.x, R.raw.y
                , R.raw.z, -1
        };

        if (type != 0) {
            ids = null;
            rawResources = null;
        }
        // Both collections are rebuilt every time, so a non-zero type still gets an empty list for
        // the adapter rather than null.
        itemIds = new ArrayList<>();
        rawResourceMap = new SparseArray<>();
        if (ids != null && rawResources != null) {
            for (int i = 0; i < ids.length; i++) {
                itemIds.add(ids[i]);
                // Placeholders go into the grid but not into the map. For example i = 0 maps
                // R.drawable.a to R.raw.a, while i = 7 only adds -1 to itemIds.
                if (ids[i] != -1) {
                    rawResourceMap.put(ids[i], rawResources[i]);
                }
            }
        }
        adapter = new FinalsAdapter(context, R.layout.item_finals, itemIds);
        // GridLayoutManager is a LinearLayoutManager subclass; the four spans match the four-cell
        // rows above.
        LinearLayoutManager layoutManager = new GridLayoutManager(context, 4);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.addItemDecoration(new GridSpaceItemDecoration(4, 10, 5));
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(layoutManager);
    }

    public void setListeners() {
        // The adapter passes the tapped card's drawable id, which is then the key into
        // rawResourceMap.
        adapter.setItemClickListener((view, drawableId) -> {
            User user = UserDataManager.getInstance().getUser();
            // With no user, or an empty open id, the login screen opens instead of
            // playback.
            if (user == null || StringUtils.isEmpty(user.getOpenId())) {
                startActivity(LoginActivity.createIntent(context));
            } else {
                // Guards the tapped view against repeated taps through ViewUtils before playback
                // starts.
                ViewUtils.preventRepeatClick(view);
                // Only cards mapped to a clip id other than -1 start playback.
                if (rawResourceMap.get(drawableId) != -1) {//视频
                    playRawResource(drawableId);
                }
            }
        });
        // The song row is handled by onClick() below.
        findView(R.id.llyt_abc_song).setOnClickListener(this);
    }

    public void initViews() {
        recyclerView = findView(R.id.recyclerview);
        videoPlayer = findView(R.id.video_player);
        sampleVideoPlayer = findView(R.id.video_player2);
        playIcon = findView(R.id.iv_abc_song);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);

        setContentView(R.layout.pinyin_letter_fragment);

        // type must be read before initView(), which branches on it.
        argument = getArguments();
        if (argument != null) {
            type = argument.getInt("TYPE");
        }
        // Order matters. Views first, because initView(), initData() and initEvent() use them, and
        // setListeners() needs the adapter created in initView().
        initViews();
        initView();
        initData();
        initEvent();
        setListeners();

        // Points the letter player at the clip for a again after initData(), and re-selects the
        // Exo manager with the application context.
        String url = "rawresource://" + getActivity().getPackageName() + "/" + R.raw.a;
        videoPlayer.setUp(url, true, "");
        PlayerFactory.setPlayManager(Exo2PlayerManager.class);//exo
        com.shuyu.gsyvideoplayer.GSYVideoManager.instance().initContext(context.getApplicationContext());

        // Registered here and unregistered in onDestroyView. Both handlers are sticky
        // and run on the main thread.
        EventBus.getDefault().register(this);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the letter player when the view goes away; unregistering afterwards pairs with
        // the register call in onCreateView.
        if (videoPlayer != null) {
            videoPlayer.getCurrentPlayer().release();
        }
        if (sampleVideoPlayer != null) {
            // And the song player.
            sampleVideoPlayer.getCurrentPlayer().release();
        }
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(PhonicsTabBean event) {// 参数表示eventBus要传递的数据类型
        // 表示收到该类型事件后要执行的操作
        resetPlayIcon();
        // Set after resetPlayIcon(), so a paused song (2) is also forgotten and the next tap on
        // the song row starts it from the beginning through playSampleVideo().
        playState = 0;
    }

    @Override
    public void onPause() {
        // Stops the letter clip and, through resetPlayIcon(), a playing song whenever the fragment
        // leaves the foreground.
        pauseVideo();
        resetPlayIcon();
        super.onPause();
    }

    @Override
    public final void initData() {
        // Prepares the letter player with the clip for a, applies the same option set as the song
        // player but without callbacks, and starts it.
        String url = "rawresource://" + getActivity().getPackageName() + "/" + R.raw.a;
        videoPlayer.setUp(url, true, "");
        PlayerFactory.setPlayManager(Exo2PlayerManager.class);//exo
        com.shuyu.gsyvideoplayer.GSYVideoManager.instance().initContext(context.getApplicationContext());

        new GSYVideoOptionBuilder()
                .setIsTouchWiget(true)
                .setRotateViewAuto(false)
                .setLockLand(false)
                .setAutoFullWithSize(true)
                .setShowFullAnimation(false)
                .setNeedLockFull(true)
                .setCacheWithPlay(true)
                .setStartAfterPrepared(true)
                .build(videoPlayer);
        videoPlayer.startPlayLogic();
    }

    /**
     * Pauses only the letter player, and only once its manager exists; the song is paused in
     * resetPlayIcon().
     */
    public final void pauseVideo() {
        if (videoPlayer != null) {
            if (videoPlayer.getGSYVideoManager() != null) {
                videoPlayer.getCurrentPlayer().onVideoPause();
            }
        }
    }

    /**
     * Always shows the play icon; pauses the song only while it is playing and then records it as
     * paused. Example: state 1 pauses the song and becomes 2, while states 0 and 2 are left
     * unchanged.
     */
    public final void resetPlayIcon() {
        playIcon.setImageResource(R.drawable.abcsong_play);

        if (sampleVideoPlayer != null) {
            if (sampleVideoPlayer.getGSYVideoManager() != null && playState == 1) {
                sampleVideoPlayer.getCurrentPlayer().onVideoPause();
            }
        }

        if (playState == 1) {
            playState = 2;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.llyt_abc_song:
                // Logged-out users are sent to the login screen instead of playing the song.
                User user = UserDataManager.getInstance().getUser();
                if (user == null || StringUtils.isEmpty(user.getOpenId())) {
                    startActivity(LoginActivity.createIntent(context));
                } else {
                    // Each song tap pauses the letter clip first.
                    pauseVideo();
                    if (sampleVideoPlayer != null) {
                        // Toggles on playState: 1 pauses through resetPlayIcon() (state 2, play
                        // icon), 2 resumes the manager, and 0 starts the song afresh.
                        if (sampleVideoPlayer.getGSYVideoManager() != null && playState == 1) {
                            resetPlayIcon();
                        } else {
                            if (sampleVideoPlayer.getGSYVideoManager() != null && playState == 2) {
                                // If resuming throws IllegalStateException, the song is set up and
                                // started again instead; either way the state ends at 1.
                                try {
                                    sampleVideoPlayer.getGSYVideoManager().start();
                                    playIcon.setImageResource(R.drawable.abcsong_pause);
                                } catch (IllegalStateException e) {
                                    e.printStackTrace();
                                    playSampleVideo();
                                }
                                playState = 1;
                            } else {
                                playSampleVideo();
                            }
                            // Reached for states 0 and 2, so both end with the pause icon.
                            playIcon.setImageResource(R.drawable.abcsong_pause);
                        }
                    } else {
                        playSampleVideo();
                    }
                }

                break;
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(ShowPlayIconEvent event) {// 参数表示eventBus要传递的数据类型
        // Only the icon changes; playState is kept, so the next tap still follows the stored
        // state.
        playIcon.setImageResource(R.drawable.abcsong_play);
    }
}
