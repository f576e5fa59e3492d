/*
 * Shows the alphabet as a four-column grid of letter images. A tap plays that letter's raw clip in
 * an intro player, and a second player streams an ABC song from a network URL. Letter taps and the
 * song button need a user with an openId; without one they open the login screen. songState
 * follows the song across taps, pauses and EventBus reset events. pauseSong is the shared step
 * that resets the song icon and pauses a playing song whenever the letter player takes over or the
 * screen pauses.
 */
package com.selrivia.zjsyy.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base.common.bean.SongIconResetBean;
import app.base.common.bean.SongResetBean;
import app.config.UserDataManager;
import app.util.ApiUrls;
import app.util.ViewUtils;

import com.blankj.utilcode.util.StringUtils;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;

import com.shuyu.gsyvideoplayer.utils.Debuger;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.selrivia.zjsyy.R;
import com.selrivia.zjsyy.adapter.FinalsAdapter;
import com.selrivia.zjsyy.model.User;
import com.selrivia.zjsyy.view.GridSpaceItemDecoration;
import com.selrivia.zjsyy.view.MultiSampleVideo;

import app.picker.CheckListener;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.danmaku.ijk.media.exo2.Exo2PlayerManager;

import zuo.biao.library.base.BaseActivity;

public class EngPinYinAndLetterActivity extends BaseActivity implements View.OnClickListener, CheckListener {
    public RecyclerView recyclerView;
    public FinalsAdapter adapter;
    public ArrayList<Integer> imageIds; // 用于绑定数据
    public StandardGSYVideoPlayer introPlayer;
    public MultiSampleVideo songPlayer;
    public ImageView playIcon;
    public SparseArray<Integer> rawIdMap; // drawable 资源 id 到 raw 资源 id 的映射
    public int songState = 0; // 0 未播放，1 播放中，2 已暂停

    public static Intent createIntent(Context context, String title) {
        return new Intent(context, EngPinYinAndLetterActivity.class)
                .putExtra("INTENT_TITLE", title);
    }

    @Override
    public void onDragBottom(boolean isChecked) {
        if (isChecked) {
            return;
        }
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.eng_pinyinandletter_activity, this);
        intent = getIntent();
        intent.getStringExtra("INTENT_TITLE");
        // findViews must run first. initFinalsList creates the adapter that initListeners
        // registers its click listener on, so it must come before initListeners.
        findViews();
        initFinalsList();
        initListeners();
        playIntroVideo();
        initSongPlayer();
        initListeners();
        hideKeyboard();
        // After both players are built, the intro player is pointed at the a clip again.
        // PlayerFactory is static, so Exo2 becomes the engine for every player set up afterwards.
        String url = "rawresource://" + getPackageName() + "/" + R.raw.a;
        introPlayer.setUp(url, true, "");
        com.shuyu.gsyvideoplayer.player.PlayerFactory.setPlayManager(Exo2PlayerManager.class);
        com.shuyu.gsyvideoplayer.GSYVideoManager.instance().initContext(context.getApplicationContext());
        // Registered only after playIcon exists, because sticky reset events are delivered during
        // registration and update that icon.
        EventBus.getDefault().register(this);
    }

    public final void initSongPlayer() {
        // Starts with an empty URL. The real song URL is only given in playSong.
        songPlayer.setUp("", true, "");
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
                        // Hides the loading indicator once the song is ready to play.
                        EngPinYinAndLetterActivity.this.hideLoading();
                    }

                    @Override
                    public void onClickStopFullscreen(String url, Object... objects) {

                    }

                    @Override
                    public void onClickResume(String url, Object... objects) {

                    }

                    @Override
                    public void onAutoComplete(String url, Object... objects) {
                        // When the song ends it is set up and started again from the beginning, so
                        // it loops and songState stays 1.
                        playSong();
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
                }).build(songPlayer);
        songPlayer.startPlayLogic();
    }


    public void initFinalsList() {
        // Eight rows of four cells. Letters fill the cells and -1 marks a blank at the end of rows
        // 2, 4, 5, 6, 7 and 8, giving 26 letters and 6 blanks in 32 cells.
        int[] drawableIds = {
                R.drawable.a, R.drawable.b, R.drawable.c, R.drawable.d,
                R.drawable.e, R.drawable.f, R.drawable.g, -1,
                R.drawable.h, R.drawable.i, R.drawable.j, R.drawable.k,
                R.drawable.l, R.drawable.m, R.drawable.n, -1,
                R.drawable.o, R.drawable.p, R.drawable.q, -1,
                R.drawable.r, R.drawable.s, R.drawable.t, -1,
                R.drawable.u, R.drawable.v, R.drawable.w, -1,
                R.drawable.x, R.drawable.y, R.drawable.z, -1
        };
        // Must stay parallel to drawableIds: the entry at each index is the sound for the image at
        // that index, with -1 in the same cells.
        int[] rawIds = {
                R.raw.a, R.raw.b, R.raw.c, R.raw.d,
                R.raw.e, R.raw.f, R.raw.g, -1,
                R.raw.h, R.raw.i, R.raw.j, R.raw.k,
                R.raw.l, R.raw.m, R.raw.n, -1,
                R.raw.o, R.raw.p, R.raw.q, -1,
                R.raw.r, R.raw.s, R.raw.t, -1,
                R.raw.u, R.raw.v, R.raw.w, -1,
                R.raw.x, R.raw.y, R.raw.z, -1
        };

        imageIds = new ArrayList<>();
        rawIdMap = new SparseArray<>();
        // Blanks go into imageIds so the grid keeps its shape, but only letters enter rawIdMap.
        // For example, index 7 adds -1 to the list and nothing to the map, while index 8 maps
        // R.drawable.h to R.raw.h.
        for (int i = 0; i < drawableIds.length; i++) {
            imageIds.add(drawableIds[i]);
            if (drawableIds[i] != -1) {
                rawIdMap.put(drawableIds[i], rawIds[i]); // 记录 drawable 与 raw 资源的对应关系
            }
        }
        adapter = new FinalsAdapter(context, R.layout.item_finals, imageIds);
        // Four columns filled top to bottom.
        LinearLayoutManager layoutManager = new GridLayoutManager(context, 4);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.addItemDecoration(new GridSpaceItemDecoration(4, 10, 5));
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(layoutManager);
    }

    public void initListeners() {
        // The adapter reports the tapped cell's drawable id, which is the key into rawIdMap.
        adapter.setItemClickListener((view, drawableId) -> {
            User user = UserDataManager.getInstance().getUser();
            if (user == null || StringUtils.isEmpty(user.getOpenId())) {
                startActivity(LoginActivity.createIntent(context));
            } else {
                //单个点击
                ViewUtils.preventRepeatClick(view);
                // Only drawable ids put into rawIdMap by initFinalsList have an entry here.
                int rawId = rawIdMap.get(drawableId); // 取对应的 raw 资源 id
                if (rawId != -1) {
                    playLetter(drawableId);
                }
            }
        });
        // Taps on the song button are handled in onClick.
        findViewById(R.id.llyt_abc_song).setOnClickListener(this);
    }


    /**
     * Sticky, so a reset posted before this screen registers still applies. pauseSong moves a
     * playing song to state 2, then the state is forced to 0, so the next tap starts the song
     * afresh through playSong instead of resuming it.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(SongResetBean songResetBean) {
        pauseSong();
        songState = 0;
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(SongIconResetBean songIconResetBean) {
        // Resets only the button icon; songState and playback are left unchanged.
        playIcon.setImageResource(R.drawable.abcsong_play);
    }


    public void findViews() {
        initTitle();
        recyclerView = findViewById(R.id.recyclerview);
        introPlayer = findViewById(R.id.video_player);
        songPlayer = findViewById(R.id.video_player2);
        playIcon = findViewById(R.id.iv_abc_song);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (introPlayer != null) {
            introPlayer.getCurrentPlayer().release();
        }
        // Unregistering keeps EventBus from delivering reset events to, or holding a reference to,
        // this destroyed activity.
        EventBus.getDefault().unregister(this);
    }


    @Override
    public void onPause() {
        super.onPause();
        // Both players stop when the screen leaves the foreground. A playing song moves from state
        // 1 to 2, so the next tap resumes it.
        pauseIntroVideo();
        pauseSong();
    }

    public final void pauseIntroVideo() {
        // Pauses through getCurrentPlayer, so a fullscreen intro player is paused as well.
        if (introPlayer != null && introPlayer.getGSYVideoManager() != null) {
            introPlayer.getCurrentPlayer().onVideoPause();
        }
    }

    public final void pauseSong() {
        // The icon always goes back to play, even when nothing is playing. Only state 1 is paused
        // and moved to 2; states 0 and 2 are left as they are.
        playIcon.setImageResource(R.drawable.abcsong_play);
        if (songPlayer != null && songPlayer.getGSYVideoManager() != null) {
            if(songState == 1){
                songPlayer.getCurrentPlayer().onVideoPause();
            }
        }
        if(songState == 1){
            songState = 2;
        }
    }

    public final void playLetter(int drawableId) {
        hideKeyboard();
        // Uses the rawresource scheme with the raw id mapped from the tapped image, so tapping the
        // R.drawable.b cell plays R.raw.b.
        String uri = "rawresource://" + getPackageName() + "/" + rawIdMap.get(drawableId);
        // Selects Exo2 as the player engine and gives the manager the application context before
        // the clip is set up.
        com.shuyu.gsyvideoplayer.player.PlayerFactory.setPlayManager(Exo2PlayerManager.class);
        com.shuyu.gsyvideoplayer.GSYVideoManager.instance().initContext(context.getApplicationContext());
        introPlayer.setUp(uri, true, "");
        introPlayer.startPlayLogic();
        // The letter takes over from the song. pauseSong resets the icon and moves a playing song
        // to state 2, so the next song tap resumes it.
        pauseSong();
        if (songState == 1) {
            songState = 2;
        }
    }


    public final void playIntroVideo() {
        hideKeyboard();
        // 使用 raw 资源构造 URI
        String uri = "rawresource://" + getPackageName() + "/" + R.raw.a;

        // The a clip is set up first. The options built below are then applied to this player, and
        // startPlayLogic plays the clip at once.
        introPlayer.setUp(uri, true, "");

        com.shuyu.gsyvideoplayer.player.PlayerFactory.setPlayManager(Exo2PlayerManager.class);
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
                .build(introPlayer);

        introPlayer.startPlayLogic();
    }

    public final void playSong() {
        // The state becomes 1 before setup, so a tap while the song is still preparing counts as
        // playing and pauses it.
        songState = 1;
        // The intro player is paused before the song starts.
        pauseIntroVideo();
        // The song URL comes from ApiUrls and is set up with caching on. The icon is left to the
        // caller.
        songPlayer.setUp(ApiUrls.getAbcSongUrl(), true, "");
        songPlayer.startPlayLogic();
    }


    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.llyt_abc_song) {
            User user = UserDataManager.getInstance().getUser();
            // Without a user or openId the tap only opens login, and songState is untouched.
            if (user == null || StringUtils.isEmpty(user.getOpenId())) {
                startActivity(LoginActivity.createIntent(context));
            } else {
                pauseIntroVideo();
                // Three cases by songState: 1 pauses the song, 2 resumes the paused song, and 0
                // starts it from the beginning.
                if (songPlayer != null && songPlayer.getGSYVideoManager() != null && songState == 1) {
                    pauseSong();
                } else {
                    if (songPlayer != null && songPlayer.getGSYVideoManager() != null && songState == 2) {
                        // If resuming through the manager throws IllegalStateException, the song
                        // is set up and started again from the beginning.
                        try {
                            songPlayer.getGSYVideoManager().start();
                            playIcon.setImageResource(R.drawable.abcsong_pause);
                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                            playSong();
                        }
                        // Set to 1 on both the resume path and the restart path.
                        songState = 1;
                    } else {
                        playSong();
                    }
                    // Shown on both the resume and start paths. The pause path gets the play icon
                    // from pauseSong.
                    playIcon.setImageResource(R.drawable.abcsong_pause);
                }
            }
        }
    }
}
