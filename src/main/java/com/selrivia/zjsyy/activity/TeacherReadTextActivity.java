/*
 * Plays the recorded audio for a list of text pages while the user swipes through them in a
 * ViewPager. The chosen page and the full page list arrive as intent extras. Each page gets its
 * own fragment, and the pager opens on the chosen one. Playback runs through sticky EventBus
 * events: playCurrentAudio posts a NameBean with the page's mp3 URL, onEvent(NameBean) loads and
 * starts it, and any VisibilityBean(true) pauses the player. When a track finishes, the player
 * callback messages the handler, which moves the pager on unless looping is on; onPageSelected
 * then builds the next URL and plays it.
 */
package com.selrivia.zjsyy.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.StringUtils;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;
import app.bean.NameBean;
import app.bean.VisibilityBean;
import app.util.ApiUrls;
import com.blankj.utilcode.util.ToastUtils;

import com.shuyu.gsyvideoplayer.utils.Debuger;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.selrivia.zjsyy.R;
import com.selrivia.zjsyy.fragment.TeacherExplanationFragment;
import com.selrivia.zjsyy.model.ReadTextDirectoryEntity;
import com.selrivia.zjsyy.view.AudioSampleVideo;
import com.selrivia.zjsyy.view.dialog.AudioSettingDialog;
import com.selrivia.zjsyy.view.dialog.MemberOutDateDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

import zuo.biao.library.base.BaseActivity;

public class TeacherReadTextActivity extends BaseActivity implements View.OnClickListener {
    public AudioSampleVideo audioPlayer;
    public ImageView ivPlay;
    public ImageView ivPause;
    public ImageView ivPlayBack15;
    public ImageView ivPlayForward15;
    public ImageButton settingButton;
    public LinearLayout viewPagerContainer;
    public ViewPager viewPager;
    public ArrayList<Fragment> fragments = new ArrayList<>();
    /**
     * Set in onPause and cleared in onResume; onConfigurationChanged passes rotation to the player
     * only while this is false.
     */
    public boolean isPaused;
    /**
     * Becomes true in the onPrepared callback and is never reset, so once any track has prepared,
     * configuration changes reach the player.
     */
    public boolean playerReady;

    /**
     * Last ViewPager scroll state; onPageScrolled reads it to log a swipe direction only while the
     * pager is settling.
     */
    public int scrollState;
    /**
     * Index into pageList of the page whose audio is playing. -1 means the chosen page has not
     * been found yet, and initViewPager uses that to take only the first match. playNextPage
     * pre-increments it and onPageSelected overwrites it with the selected position.
     */
    public int currentIndex = -1;
    /**
     * Copy of currentPage taken at every scroll state change, so while settling it still holds the
     * page the swipe started from.
     */
    public int lastPage = 0;
    public int currentPage;//当前页面

    /**
     * Page picked before this screen opened; it is matched against pageList by id.
     */
    public ReadTextDirectoryEntity.PageEntity selectedPage;
    /**
     * All pages in pager order; when the extra is missing this is null and initViewPager builds no
     * fragments.
     */
    public List<ReadTextDirectoryEntity.PageEntity> pageList;
    /**
     * mp3 URL of the current page. An empty value or one not ending in mp3 means the page has no
     * audio, and playCurrentAudio, onClick and onEvent(NameBean) all pause in that case.
     */
    public String audioUrl;

    public AudioSettingDialog audioSettingDialog;

    public OrientationUtils orientationUtils;

    /**
     * Receives the message sent from onAutoComplete and turns it into playNextPage on the main
     * thread.
     */
    public ActivityHandler handler;//播放完成后自动跳转到下一页

    /**
     * The returned intent carries no extras; onCreate reads TEACHER_CHOSED_SECTION and ALL_PAGES
     * from it.
     */
    public static Intent newIntent(Context context) {
        return new Intent(context, TeacherReadTextActivity.class);
    }

    /**
     * Holds the activity weakly and, for any message whatever its what or arg values, calls
     * playNextPage while the activity is still reachable.
     */
    public class ActivityHandler extends Handler {
        public WeakReference<TeacherReadTextActivity> activityRef;

        public ActivityHandler(TeacherReadTextActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(final Message msg) {
            TeacherReadTextActivity activity = this.activityRef.get();
            if (activity != null) {
                playNextPage();
            }
        }
    }

    /**
     * Moves to the following page after a track ends. With looping enabled the same track repeats,
     * so nothing moves. Otherwise currentIndex is incremented before the bounds check: with three
     * pages and currentIndex 2 it becomes 3, fails the check, and playback stops on the last page.
     * The VisibilityBean pauses the old track before setCurrentItem fires onPageSelected, which
     * loads the next one.
     */
    public final void playNextPage() {
        if (SPUtils.getInstance().getBoolean("SP_AUDIO_ISLOOPING")) return;
        if (++currentIndex < pageList.size()) {
            EventBus.getDefault().postSticky(new VisibilityBean(true));
            viewPager.setCurrentItem(currentIndex);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Created before initVideoPlayer because the onAutoComplete callback sends to it.
        handler = new ActivityHandler(this);
        setContentView(R.layout.teacher_read_text_activity);
        if (getIntent() != null) {
            selectedPage = (ReadTextDirectoryEntity.PageEntity) getIntent().getSerializableExtra("TEACHER_CHOSED_SECTION");
            pageList = (List<ReadTextDirectoryEntity.PageEntity>) getIntent().getSerializableExtra("ALL_PAGES");
        }
        // Registering delivers any sticky VisibilityBean or NameBean already posted straight away,
        // before bindViews has set audioPlayer; the null checks in both subscribers turn those
        // deliveries into no-ops.
        EventBus.getDefault().register(this);
        bindViews();
        initVideoPlayer();
        // Runs before initListeners, so the initial setCurrentItem does not reach onPageSelected;
        // the first page's audio is started by showGuideDialog instead.
        initViewPager();
        initListeners();
    }

    /**
     * Sets up the player view once, with an empty source, rotation off, and callbacks that mark
     * readiness, chain to the next page on completion, and restore portrait when fullscreen is
     * left.
     */
    public final void initVideoPlayer() {
        audioPlayer.setUp("",
                true, "");
        orientationUtils = new OrientationUtils(this, audioPlayer);
        //初始化不打开外部的旋转
        orientationUtils.setEnable(false);
        GSYVideoOptionBuilder gsyVideoOption = new GSYVideoOptionBuilder();
        gsyVideoOption
                .setShowPauseCover(false)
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
                                         public void onPrepared(String s, Object... objects) {
                                             // Marks the player prepared so onConfigurationChanged
                                             // starts forwarding; rotation stays disabled.
                                             orientationUtils.setEnable(false);
                                             playerReady = true;
                                         }

                                         @Override
                                         public void onAutoComplete(String s, Object... objects) {
                                             // Each finished track sends one message, which the
                                             // handler turns into playNextPage; with looping on,
                                             // playNextPage returns at once.
                                             if (handler != null) {
                                                 handler.sendEmptyMessage(1);
                                             }
                                         }

                                         @Override
                                         public void onQuitFullscreen(String s, Object... objects) {
                                             Debuger.printfError("***** onQuitFullscreen **** " + objects[0]);
                                             Debuger.printfError("***** onQuitFullscreen **** " + objects[1]);
                                             // Brings the screen back to portrait when fullscreen
                                             // is left.
                                             if (orientationUtils != null) {
                                                 orientationUtils.backToProtVideo();
                                             }
                                         }

                                         @Override
                                         public void onStartPrepared(String s, Object... objects) {

                                         }

                                         @Override
                                         public void onClickStartIcon(String s, Object... objects) {

                                         }

                                         @Override
                                         public void onClickStartError(String s, Object... objects) {

                                         }

                                         @Override
                                         public void onClickStop(String s, Object... objects) {

                                         }

                                         @Override
                                         public void onClickStopFullscreen(String s, Object... objects) {

                                         }

                                         @Override
                                         public void onClickResume(String s, Object... objects) {

                                         }

                                         @Override
                                         public void onClickResumeFullscreen(String s, Object... objects) {

                                         }

                                         @Override
                                         public void onClickSeekbar(String s, Object... objects) {

                                         }

                                         @Override
                                         public void onClickSeekbarFullscreen(String s, Object... objects) {

                                         }

                                         @Override
                                         public void onEnterFullscreen(String s, Object... objects) {

                                         }

                                         @Override
                                         public void onQuitSmallWidget(String s, Object... objects) {

                                         }

                                         @Override
                                         public void onEnterSmallWidget(String s, Object... objects) {

                                         }

                                         @Override
                                         public void onTouchScreenSeekVolume(String s, Object... objects) {

                                         }

                                         @Override
                                         public void onTouchScreenSeekPosition(String s, Object... objects) {

                                         }

                                         @Override
                                         public void onTouchScreenSeekLight(String s, Object... objects) {

                                         }

                                         @Override
                                         public void onPlayError(String s, Object... objects) {

                                         }

                                         @Override
                                         public void onClickStartThumb(String s, Object... objects) {

                                         }

                                         @Override
                                         public void onClickBlank(String s, Object... objects) {

                                         }

                                         @Override
                                         public void onClickBlankFullscreen(String s, Object... objects) {

                                         }
                                     }
                )
                .setLockClickListener((view, lock) -> {
                    // Locking the player turns rotation off, and unlocking turns it back on.
                    if (orientationUtils != null) {
                        orientationUtils.setEnable(!lock);
                    }
                })
                .build(audioPlayer);

        // Applied after build, so it overrides the setIsTouchWiget(true) from the builder and
        // touch gestures stay off.
        audioPlayer.setIsTouchWiget(false);
        // Starts with the empty source set above; the real track is loaded later by initViewPager
        // or onEvent(NameBean).
        audioPlayer.startPlayLogic();

        audioPlayer.setPlayPosition(1);
    }

    /**
     * Sizes the pager container to the screen width, makes one TeacherExplanationFragment per page
     * in list order, and opens on the page whose id matches selectedPage.
     */
    public void initViewPager() {
        initTitle();
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewPagerContainer.getLayoutParams();
        params.width = ScreenUtils.getScreenWidth();
        viewPagerContainer.setLayoutParams(params);

        if (!(pageList == null || pageList.size() <= 0)) {
            if (pageList != null && pageList.size() > 0) {
                for (int i = 0; i < pageList.size(); i++) {
                    boolean isCurrent = false;
                    // Only the first page whose id equals the chosen page's id is used. Later
                    // duplicates still get fragments but never become current, because
                    // currentIndex is no longer -1.
                    if (selectedPage != null && selectedPage.getId() == pageList.get(i).getId()) {
                        isCurrent = true;
                    }
                    if (currentIndex == -1 && isCurrent) {
                        currentIndex = i;
                        audioUrl = ApiUrls.getIndexedResourceUrl(false, "mp3",
                                pageList.get(i).getTeachingMaterialId(),
                                pageList.get(i).getGrade(),
                                pageList.get(i).getTerm(),
                                "",
                                pageList.get(i).getAudioFileName());
                        // The source is replaced only when the player is not looping at this
                        // point; loop and speed then come from SPUtils.
                        if (audioPlayer != null && !audioPlayer.isLooping()) {
                            audioPlayer.setUp(audioUrl, true, "");
                            audioPlayer.setLooping(SPUtils.getInstance().getBoolean("SP_AUDIO_ISLOOPING"));
                            audioPlayer.setSpeed(SPUtils.getInstance().getFloat("SP_AUDIO_SPEED"));
                        }
                        // Starts this page's audio now or, until the guide has been confirmed,
                        // after the user confirms it.
                        showGuideDialog();
                    }
                    fragments.add(TeacherExplanationFragment.newInstance(pageList.get(i)));
                }
                ReadPageAdapter pagerAdapter = new ReadPageAdapter(getSupportFragmentManager(), fragments);
                viewPager.setAdapter(pagerAdapter);
                // Skipped for index 0, which is already the pager's first item. When no page
                // matched, currentIndex is still -1, which ViewPager clamps to 0; the listener is
                // not attached yet, so no audio starts.
                if (currentIndex != 0) viewPager.setCurrentItem(currentIndex);
            }
            // Keeps up to three pages on each side alive, so neighbours are ready for the scale
            // transformer.
            viewPager.setOffscreenPageLimit(3);
            viewPager.setClipToPadding(false);
            viewPager.setPageTransformer(true, new ScalePageTransformer());
        }
    }

    /**
     * Serves fragments from the list it is given, here the activity's own fragments list, so
     * getCount matches the number of pages built.
     */
    public class ReadPageAdapter extends FragmentStatePagerAdapter {
        public ArrayList<Fragment> fragments;

        public ReadPageAdapter(@NonNull FragmentManager fm, ArrayList<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }
    }

    /**
     * Connects the buttons to onClick, makes the settings dialog reload audio when it closes after
     * a change, and reacts to page swipes.
     */
    public void initListeners() {
        ivPlay.setOnClickListener(this);
        ivPause.setOnClickListener(this);
        ivPlayBack15.setOnClickListener(this);
        ivPlayForward15.setOnClickListener(this);
        settingButton.setOnClickListener(this);
        if (audioSettingDialog == null) {
            audioSettingDialog = new AudioSettingDialog(this);
        }
        if (audioSettingDialog != null) {
            audioSettingDialog.setOnDismissListener(dialogInterface -> {
                // SP_AUDIO_CHANGED is read here and cleared afterwards. Only a dismiss that
                // follows a change reloads the track, and the reload lets onEvent(NameBean) pick
                // up the new loop and speed values.
                if (SPUtils.getInstance().getBoolean("SP_AUDIO_CHANGED")) {
                    playCurrentAudio();
                    SPUtils.getInstance().put("SP_AUDIO_CHANGED", false);
                }
            });
        }
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                // Taking a snapshot of currentPage on each state change lets onPageScrolled
                // compare against the page the swipe began on.
                scrollState = state;
                lastPage = currentPage;
            }

            @Override
            public void onPageScrolled(int i, float v, int px) {
                if (px != 0) {
                    //正在滑动
                    if (scrollState == ViewPager.SCROLL_STATE_DRAGGING) {

                    } else if (scrollState == ViewPager.SCROLL_STATE_SETTLING) {
                        // i is the leftmost visible page. If it equals the start page, the content
                        // is moving toward the next page; otherwise it is moving toward the
                        // previous one. The direction is only logged.
                        if (lastPage == i) {
                            System.out.println("ux==--> 手指左滑 整体页面--> 页面向右");
                        } else {
                            System.out.println("ux==--> 手指右滑 整体页面--> 页面向左");
                        }
                    }
                }
            }

            @Override
            public void onPageSelected(int i) {
                // Both indices follow the selection, so playNextPage continues from the page the
                // user swiped to.
                currentPage = i;
                currentIndex = i;
                // Pauses the old track before the new URL is posted.
                EventBus.getDefault().postSticky(new VisibilityBean(true));
                audioUrl = ApiUrls.getIndexedResourceUrl(false, "mp3",
                        pageList.get(i).getTeachingMaterialId(),
                        pageList.get(i).getGrade(),
                        pageList.get(i).getTerm(),
                        "",
                        pageList.get(i).getAudioFileName());
                playCurrentAudio();
            }
        });
    }


    /**
     * Shows the usage guide until it is confirmed. SP_FIRST_TO_READ_TEXT is set only in onConfirm,
     * so on that visit the opening page's audio waits for the tap, and on later visits it starts
     * right away.
     */
    public final void showGuideDialog() {
        //第一次 显示操作指南
        if (!SPUtils.getInstance().getBoolean("SP_FIRST_TO_READ_TEXT")) {
            MemberOutDateDialog guideDialog = new MemberOutDateDialog(this);
            guideDialog.setTitle("操作指南");
            guideDialog.setContent("1.←→左右滑动图片进行翻页\n" +
                    "2.↗右上角可查看本页翻译、\n" +
                    "设置播放速度等\n" +
                    "3.↖左上角返回目录\n" +
                    "4.↓下方按钮可暂停、前进、后退\n");
            guideDialog.setConfirmText("知道了");
            guideDialog.setCancelHidden(true);
            guideDialog.setHeadImage(R.drawable.dialog_hint);
            guideDialog.setListener(new MemberOutDateDialog.OnOutDateListener() {
                @Override
                public void onConfirm() {
                    if (guideDialog != null) guideDialog.dismiss();
                    SPUtils.getInstance().put("SP_FIRST_TO_READ_TEXT", true);
                    playCurrentAudio();
                }

                @Override
                public void onCancel() {

                }
            });
            guideDialog.show();
        } else {
            playCurrentAudio();
        }
    }

    /**
     * Looks up all views and starts in the playing state, with the pause icon visible and the play
     * icon gone.
     */
    public void bindViews() {
        settingButton = findView(R.id.ib_setting);
        viewPagerContainer = findView(R.id.ll_viewpager);
        audioPlayer = findView(R.id.video_player);
        viewPager = findView(R.id.viewPager);
        ivPlay = findView(R.id.iv_play);
        ivPause = findView(R.id.iv_pause);
        ivPlayBack15 = findView(R.id.iv_play_back15);
        ivPlayForward15 = findView(R.id.iv_play_forward15);

        ivPlay.setVisibility(View.GONE);
        ivPause.setVisibility(View.VISIBLE);
    }

    /*———————————————————————————————————————系统回调—————————————————————————————————————————————*/

    @Override
    public void onPause() {
        // Pauses the player as the activity leaves the foreground; isPaused then keeps
        // configuration changes away from it.
        audioPlayer.getCurrentPlayer().onVideoPause();
        super.onPause();
        isPaused = true;
    }

    @Override
    public void onResume() {
        // Resumes the player and allows configuration changes to reach it again.
        audioPlayer.getCurrentPlayer().onVideoResume(false);
        super.onResume();
        isPaused = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Released also when the player never reported ready.
        audioPlayer.getCurrentPlayer().release();
        if (orientationUtils != null) {
            orientationUtils.releaseListener();
        }
        // Balances the register call in onCreate.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onBackPressed() {
        //先返回正常状态
        if (orientationUtils != null) {
            orientationUtils.backToProtVideo();
        }
        // If the player was showing a full window, this back press only closes it and the activity
        // stays open.
        if (com.shuyu.gsyvideoplayer.GSYVideoManager.backFromWindowFull(this)) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Before any track has prepared, or while paused, the player is left alone.
        if (playerReady && !isPaused) {
            audioPlayer.onConfigurationChanged(this, newConfig, orientationUtils, true, true);
        }
    }

    /**
     * Checks audioUrl and hands it to onEvent(NameBean) as a sticky NameBean instead of loading it
     * here. A missing or non-mp3 URL shows a toast and pauses whatever is playing.
     */
    public final void playCurrentAudio() {
        if (!StringUtils.isEmpty(audioUrl) && audioUrl.endsWith("mp3")) {
            EventBus.getDefault().postSticky(new NameBean(audioUrl));
        } else {
            ToastUtils.showShort("本页无录音");
            pauseVideo();
        }
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        // Play resumes the loaded track, pause goes through the VisibilityBean subscriber, the
        // skip buttons seek 15 seconds, and the settings button opens the dialog.
        switch (view.getId()) {
            case R.id.iv_play:
                if (!StringUtils.isEmpty(audioUrl) && audioUrl.endsWith("mp3")) {
                    if (audioPlayer != null && audioPlayer.getGSYVideoManager() != null) {
                        // start resumes the track already loaded; it does not load audioUrl again.
                        audioPlayer.getGSYVideoManager().start();
                    }
                    ivPlay.setVisibility(View.GONE);
                    ivPause.setVisibility(View.VISIBLE);
                } else {
                    ToastUtils.showShort("本页无录音");
                    pauseVideo();
                }
                break;
            case R.id.iv_pause:
                // Pausing goes through the sticky VisibilityBean, whose subscriber calls
                // pauseVideo.
                EventBus.getDefault().postSticky(new VisibilityBean(true));
                ivPlay.setVisibility(View.VISIBLE);
                ivPause.setVisibility(View.GONE);
                break;
            case R.id.iv_play_back15:
                seekBy(-15000);
                break;
            case R.id.iv_play_forward15:
                seekBy(15000);
                break;
            case R.id.ib_setting:
                if (this.audioSettingDialog == null) {
                    this.audioSettingDialog = new AudioSettingDialog(this);
                }
                // Full-width dialog window with no decor padding, anchored to the bottom with the
                // popup animation.
                Window window = this.audioSettingDialog.getWindow();
                window.setWindowAnimations(R.style.PopupAnimation);
                window.setGravity(Gravity.BOTTOM);
                window.getDecorView().setPadding(0, 0, 0, 0);
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                window.setAttributes(lp);
                this.audioSettingDialog.show();
                break;
        }
    }

    /**
     * Moves the playhead by millis, capped at the track length. Example: at 50000 ms of a 60000 ms
     * track, +15000 gives 65000 and seeks to 60000. At 10000 ms, -15000 gives -5000, so instead of
     * seeking, the current page's audio is reloaded from the start through playCurrentAudio. Any
     * exception from the player is only logged.
     */
    public void seekBy(int millis) {
        if (audioPlayer.getGSYVideoManager() != null) {
            try {
                long newPosition = audioPlayer.getCurrentPositionWhenPlaying() + millis;
                if (newPosition > audioPlayer.getDuration()) {
                    newPosition = audioPlayer.getDuration();
                } else if (newPosition <= 0) {
                    playCurrentAudio();
                    return;
                }
                audioPlayer.getGSYVideoManager().seekTo(newPosition);
            } catch (Exception e) {
                Debuger.printfWarning(e.toString());
            }
        }
    }

    /**
     * Does nothing when the player or its manager is unavailable, which lets sticky events reach
     * it before bindViews.
     */
    public final void pauseVideo() {
        if (audioPlayer != null && audioPlayer.getGSYVideoManager() != null) {
            audioPlayer.getGSYVideoManager().pause();
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(VisibilityBean visibilityBean) {
        // Only a true visibility pauses; false is ignored. Because the subscription is sticky, the
        // latest event is also delivered on register.
        if (visibilityBean.isVisible()) pauseVideo();
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(NameBean nameBean) {
        if (nameBean != null && audioPlayer != null) {
            String url = nameBean.getName();
            if (StringUtils.isEmpty(url) || !url.endsWith("mp3")) {
                ToastUtils.showShort("本页无录音");
                pauseVideo();
                return;
            }
            audioPlayer.setUp(url, true, "");
            audioPlayer.setLooping(SPUtils.getInstance().getBoolean("SP_AUDIO_ISLOOPING"));
            audioPlayer.setSpeed(SPUtils.getInstance().getFloat("SP_AUDIO_SPEED"));
            audioPlayer.startPlayLogic();
            audioPlayer.setPlayPosition(1);
            audioUrl = nameBean.getName();
        }
    }

    /**
     * Shrinks pages as they move away from the centre and nudges them toward it.
     */
    public class ScalePageTransformer implements ViewPager.PageTransformer {
        private static final float MIN_SCALE = 0.84f;
        private float mScaleDelta = 1 - MIN_SCALE;

        @Override
        public void transformPage(@NonNull View page, float position) {
            if (position <= 1) { // a页滑动至b页 ； a页从 0.0 -1 ；b页从1 ~ 0.0
                // Worked values with MIN_SCALE 0.84 and delta 0.16: position 0 gives 1.0, ±0.5
                // gives 0.92, and ±1 gives 0.84. Positions below -1 also land here, so -2 gives
                // 0.68.
                float scaleFactor = MIN_SCALE + (1 - Math.abs(position)) * mScaleDelta;
                page.setScaleX(scaleFactor);
                // Pages to the right shift left by twice the factor in pixels, and pages to the
                // left shift right; position 0.5 moves by -1.84. At exactly 0 the translation is
                // left as it was.
                if (position > 0) {
                    page.setTranslationX(-scaleFactor * 2);
                } else if (position < 0) {
                    page.setTranslationX(scaleFactor * 2);
                }
                page.setScaleY(scaleFactor);
            } else { // (b , c]
                page.setScaleX(MIN_SCALE);
                page.setScaleY(MIN_SCALE);
            }
        }
    }
}
