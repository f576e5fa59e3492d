/*
 * Plays a textbook section's recorded audio page by page, with one ReadTextFragment per page in a
 * swipeable ViewPager and sound from a GSY-based player. onCreate reads the section and its page
 * list from the Intent and registers with EventBus. It then sets up views, player, pages and
 * listeners, in that order. Playback runs through EventBus: playCurrentAudio posts a NameBean with
 * audioUrl, onEvent(NameBean) loads and starts it, and a VisibilityBean(true) pauses it. When a
 * track ends, a Handler message runs autoAdvance, which turns the pager; onPageSelected then
 * rebuilds audioUrl for the new page and plays it.
 */
package com.selrivia.zjsyy.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.StringUtils;
import app.bean.VisibilityBean;
import app.bean.NameBean;
import com.blankj.utilcode.util.ToastUtils;
import app.util.ApiUrls;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.listener.LockClickListener;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;
import com.shuyu.gsyvideoplayer.utils.Debuger;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.selrivia.zjsyy.R;
import com.selrivia.zjsyy.fragment.ReadTextFragment;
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

/**
 *课文朗读
 */
public class ReadTextActivity extends BaseActivity implements View.OnClickListener {

    /**
     * initPages sets this container to the full screen width before the pages are added.
     */
    private LinearLayout viewPagerContainer;
    private ViewPager pager;
    /**
     * translateButton's icon shows whether the current page has a translation; onClick swaps
     * playButton and pauseButton so only one of them is visible at a time.
     */
    private ImageView translateButton, playButton, pauseButton, rewind15Button, forward15Button;
    private AudioSampleVideo audioPlayer;
    private ImageButton settingButton;
    //设置
    private AudioSettingDialog audioSettingDialog;
    //屏幕方向工具类
    private OrientationUtils orientationUtils;
    //当前播放的音频URL地址
    private String audioUrl;
    /**
     * Holds one fragment per entry of pageList, in the same order, so a pager position is also an
     * index into pageList; PagesAdapter receives this same list instance.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    //当前音频播放到的索引
    private int playingIndex = -1;
    //播放器是否已准备好
    private boolean playerReady;
    //是否暂停
    private boolean isPaused;
    //选中的章节
    private ReadTextDirectoryEntity selectedSection;
    //一个章节的所有音频
    private List<ReadTextDirectoryEntity.PageEntity> pageList;
    //页面滑动状态
    private int scrollState;
    /**
     * Copied from currentPage on every scroll state change and only compared in onPageScrolled.
     */
    private int previousPage = 0; //之前页面索引
    /**
     * Set in onPageSelected; it starts at 0, the pager's first position.
     */
    private int currentPage;
    //播放完成后处理下一首
    private ActivityHandler handler;

    /**
     * Builds an Intent with no extras; the caller must add the "CHOSED_SECTION" entity and the
     * "ALL_PAGES" list that onCreate reads, or initPages builds no pages.
     */
    public static Intent newIntent(Context pContext) {
        return new Intent(pContext, ReadTextActivity.class);
    }

    /**
     * Runs autoAdvance when a track finishes. It is created in onCreate, so it uses the main
     * thread's looper, and it holds the activity only through a WeakReference so a queued message
     * does not keep a finished activity reachable.
     */
    private static class ActivityHandler extends Handler {
        WeakReference<ReadTextActivity> activityRef;

        public ActivityHandler(ReadTextActivity pActivity) {
            activityRef = new WeakReference<>(pActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            // If the activity has already been collected, the message is dropped.
            ReadTextActivity activity = activityRef.get();
            if (activity != null) {
                activity.autoAdvance();
            }
        }
    }

    //自动顺序播放
    private void autoAdvance() {
        // With the looping setting on, the page is not changed; onEvent(NameBean) has already
        // passed the same setting to setLooping.
        boolean isLooping = SPUtils.getInstance().getBoolean("SP_AUDIO_ISLOOPING");
        if (!isLooping) {
            // playingIndex can run one past the last page: with 3 pages, finishing index 2 gives
            // 3, which fails the bound check and leaves the pager on the last page.
            playingIndex++;
            if (playingIndex < pageList.size()) {
                //暂停当前音频
                EventBus.getDefault().post(new VisibilityBean(true));
                pager.setCurrentItem(playingIndex);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); //竖屏
        handler = new ActivityHandler(ReadTextActivity.this);
        setContentView(R.layout.read_text_activity);
        if (getIntent() != null) {
            // The extras are cast without a check. A null pageList leaves the pager empty, and a
            // null selectedSection builds the pages but picks no starting page.
            selectedSection = (ReadTextDirectoryEntity) getIntent().getSerializableExtra("CHOSED_SECTION");
            pageList = (List<ReadTextDirectoryEntity.PageEntity>) getIntent().getSerializableExtra("ALL_PAGES");
        }
        //注册EventBus
        EventBus.getDefault().register(this);
        // Views are found only after EventBus.register, so a sticky NameBean or VisibilityBean
        // delivered during registration sees audioPlayer as null; onEvent(NameBean) and pauseVideo
        // both skip in that case.
        initViews();
        initVideoPlayer();
        // initPages needs the player and the pager set up first, and it runs before initListeners,
        // so its setCurrentItem does not reach onPageSelected; the first page's audio is started
        // by showGuideDialog instead.
        initPages();
        initListeners();
    }

    /**
     * 初始化音频播放器
     */
    private void initVideoPlayer() {
        audioPlayer.setUp("", true, "");
        //外部辅助的旋转，帮助全屏
        orientationUtils = new OrientationUtils(ReadTextActivity.this, audioPlayer);
        //初始化SampleVideo选项 不能旋转
        orientationUtils.setEnable(false);
        // The options turn off automatic rotation and landscape locking, cache the source while
        // playing and start playback as soon as it is prepared.
        GSYVideoOptionBuilder builder = new GSYVideoOptionBuilder();
        builder.setShowPauseCover(false)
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
                    public void onPrepared(String url, Object... objects) {
                        //开始播放后不旋转
                        orientationUtils.setEnable(false);
                        // Set on the first prepare and never cleared. onConfigurationChanged
                        // reads it as "a source has been prepared", not as fullscreen.
                        playerReady = true;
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
                    public void onClickStopFullscreen(String url, Object... objects) {

                    }

                    @Override
                    public void onClickResume(String url, Object... objects) {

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
                    public void onAutoComplete(String url, Object... objects) {
                        // Completion is handed to the Handler rather than advancing directly, so
                        // autoAdvance runs later from the main thread's message queue.
                        if (handler != null) {
                            handler.sendEmptyMessage(1);
                        }

                    }

                    @Override
                    public void onEnterFullscreen(String url, Object... objects) {

                    }

                    @Override
                    public void onQuitFullscreen(String url, Object... objects) {
                        Debuger.printfError("***** onQuitFullscreen **** " + objects[0]);
                        Debuger.printfError("***** onQuitFullscreen **** " + objects[1]);
                        // Brings the screen back to portrait when the player leaves fullscreen.
                        if (orientationUtils != null) {
                            orientationUtils.backToProtVideo();
                        }
                    }

                    @Override
                    public void onQuitSmallWidget(String url, Object... objects) {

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
                }).setLockClickListener(new LockClickListener() {
            @Override
            public void onClick(View view, boolean lock) {
                // Locking the player disables orientation handling, and unlocking enables it
                // again.
                if (orientationUtils != null) {
                    //配合下方的onConfigurationChanged
                    orientationUtils.setEnable(!lock);
                }
            }
        }).build(audioPlayer);

        // The builder turned touch gestures on; they are switched off again here, after build.
        audioPlayer.setIsTouchWiget(false);
        audioPlayer.startPlayLogic();
        audioPlayer.setPlayPosition(1);

    }

    /**
     * 初始化页面数据
     **/
    public void initPages() {
        initTitle();
        // The cast requires the container's parent to be a LinearLayout, or it throws
        // ClassCastException.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewPagerContainer.getLayoutParams();
        layoutParams.width = ScreenUtils.getScreenWidth();
        viewPagerContainer.setLayoutParams(layoutParams);
        if (pageList != null && pageList.size() > 0) {
            if (pageList != null && pageList.size() > 0) {
                for (int i = 0; i < pageList.size(); i++) {
                    // isClicked marks the page whose textbook reading id equals the chosen
                    // section's id.
                    boolean isClicked = false;
                    if (selectedSection != null && selectedSection.getId() == pageList.get(i).getTextbookReadingId()) {
                        isClicked = true;
                    }
                    // Only the first matching page is used; once playingIndex is set, later
                    // matches just get fragments. If no page matches, playingIndex stays -1,
                    // audioUrl stays unset, and neither the guide nor playback starts.
                    if (playingIndex == -1 && isClicked) {
                        playingIndex = i;
                        String sourceUrl = ApiUrls.getTextbookResourceUrl(true, "mp3",
                                pageList.get(playingIndex).getGrade(),
                                pageList.get(playingIndex).getTerm(),
                                "",
                                pageList.get(playingIndex).getAudioFileName());
                        audioUrl = sourceUrl;
                        // The source is loaded only when the player is not already looping, and
                        // the saved looping and speed settings are applied just as
                        // onEvent(NameBean) applies them.
                        if (audioPlayer != null && !audioPlayer.isLooping()) {
                            audioPlayer.setUp(sourceUrl, true, "");
                            audioPlayer.setLooping(SPUtils.getInstance().getBoolean("SP_AUDIO_ISLOOPING"));
                            audioPlayer.setSpeed(SPUtils.getInstance().getFloat("SP_AUDIO_SPEED"));
                        }
                        //显示引导页
                        showGuideDialog();
                    }
                    // Every page gets a fragment whether or not it matched, built with its own
                    // index i and the same fixed remaining arguments.
                    fragments.add(ReadTextFragment.newInstance(pageList.get(i), i,1,true));
                }
            }
            PagesAdapter pagesAdapter = new PagesAdapter(getSupportFragmentManager(), fragments);
            pager.setAdapter(pagesAdapter);
            // Index 0 is already the pager's first page, so the call is skipped there. With no
            // match, -1 is passed on, and ViewPager clamps a negative index to 0.
            if (playingIndex != 0) pager.setCurrentItem(playingIndex);
            // When no page matched, the icon reflects the first page's translation.
            updateTranslateIcon(playingIndex == -1 ? 0 : playingIndex);
            //悬浮效果
            pager.setOffscreenPageLimit(3);
            pager.setClipToPadding(false);

            //添加滑动动画
            pager.setPageTransformer(true, new PageScaleTransformer());
        }

    }

    /**
     * 设置滑动动画
     */
    class PageScaleTransformer implements ViewPager.PageTransformer {
        @Override
        public void transformPage(View page, float position) {
            if (position <= 1) {// (-Infinity,1]
                // The scale falls linearly from 1 at the centre to 0.84 one page away: position 0
                // gives 1, ±0.5 gives 0.92 and ±1 gives 0.84. A page further left, at -2, gets
                // 0.84 + 0.16 × (1 − 2) = 0.68.
                float scaleFactor = 0.84f + ((1 - 0.84f) * (1 - Math.abs(position)));
                page.setScaleX(scaleFactor);
                if (position > 0) {
                    // Side pages shift slightly toward the centre: at 0.5 the shift is −1.84, and
                    // at −1 it is +1.68.
                    page.setTranslationX(-scaleFactor * 2f);
                } else if (position < 0) {
                    page.setTranslationX(scaleFactor * 2f);
                }
                page.setScaleY(scaleFactor);
            } else { // (1,+Infinity]
                // Pages more than one position to the right keep the minimum scale of 0.84.
                page.setScaleX(0.84f);
                page.setScaleY(0.84f);
            }
        }
    }

    /**
     * Must run after initViews and initPages. It also creates the settings dialog if onClick has
     * not already done so.
     */
    public void initListeners() {
        playButton.setOnClickListener(this);
        pauseButton.setOnClickListener(this);
        rewind15Button.setOnClickListener(this);
        forward15Button.setOnClickListener(this);
        translateButton.setOnClickListener(this);
        settingButton.setOnClickListener(this);
        if (audioSettingDialog == null) {
            audioSettingDialog = new AudioSettingDialog(ReadTextActivity.this);
        }
        if (audioSettingDialog != null) {
            // On dismissal the current page is replayed only when SP_AUDIO_CHANGED is true. The
            // replay goes through onEvent(NameBean), which reads the looping and speed settings
            // again from SPUtils, and the flag is cleared afterwards.
            audioSettingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    boolean isChanged = SPUtils.getInstance().getBoolean("SP_AUDIO_CHANGED");
                    if (isChanged) {
                        playCurrentAudio();
                        SPUtils.getInstance().put("SP_AUDIO_CHANGED", false);
                    }

                }
            });
        }
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                // Each state change, including the return to idle, copies currentPage into
                // previousPage.
                scrollState = state;
                previousPage = currentPage; //之前页
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                //当前手指滑动时，有偏移量激活
                if (positionOffsetPixels != 0) {
                    if (scrollState == ViewPager.SCROLL_STATE_DRAGGING) {//手指滑动
                    } else if (scrollState == ViewPager.SCROLL_STATE_IDLE) {//滑动释放
                    } else if (scrollState == ViewPager.SCROLL_STATE_SETTLING) {
                        if (previousPage == position) {//手指左滑
                            System.out.println("ux==--> 手指左滑 整体页面--> 页面向右");
                        } else { //手指右滑
                            System.out.println("ux==--> 手指右滑 整体页面--> 页面向左");
                        }
                    }
                }
            }

            @Override
            public void onPageSelected(int position) {
                // playingIndex follows manual swipes as well, so autoAdvance continues from
                // whichever page is shown.
                currentPage = position;
                //重置播放逻辑
                playingIndex = position;
                updateTranslateIcon(currentPage);
                //暂停当前音频
                EventBus.getDefault().post(new VisibilityBean(true));
                // position comes from an adapter whose count equals pageList's size, so it is
                // always a valid index here.
                audioUrl = ApiUrls.getTextbookResourceUrl(true, "mp3",
                        pageList.get(currentPage).getGrade(),
                        pageList.get(currentPage).getTerm(),
                        "",
                        pageList.get(currentPage).getAudioFileName());
                //自动播放本页音频
                playCurrentAudio();
            }
        });
    }

    //显示引导页
    private void showGuideDialog() {
        // SPUtils returns false for a missing key, so the guide shows until it has been confirmed
        // once.
        boolean isFirst = SPUtils.getInstance().getBoolean("SP_FIRST_TO_READ_TEXT");
        if (!isFirst) {
            final MemberOutDateDialog outDateDialog = new MemberOutDateDialog(ReadTextActivity.this);  //显示引导对话框
            // The guide cannot be closed by back or by an outside touch, so audio starts only from
            // onConfirm, which also stores the seen flag.
            outDateDialog.setCancelable(false);
            outDateDialog.setCanceledOnTouchOutside(false);
            outDateDialog.setTitle("操作指南");
            outDateDialog.setContent("1.←→左右滑动图片进行翻页\n2.↗右上角可查看本页翻译、\n设置播放速度等\n3.↖左上角返回目录\n4.↓下方按钮可暂停、前进、后退\n");
            outDateDialog.setConfirmText("知道了");
            outDateDialog.setCancelHidden(true);
            outDateDialog.setHeadImage(R.drawable.dialog_hint);
            outDateDialog.setListener(new MemberOutDateDialog.OnOutDateListener() {
                @Override
                public void onConfirm() {
                    if (outDateDialog != null) {
                        outDateDialog.dismiss();
                    }
                    SPUtils.getInstance().put("SP_FIRST_TO_READ_TEXT", true);
                    playCurrentAudio();
                }

                @Override
                public void onCancel() {

                }
            });
            outDateDialog.show();
        } else {
            playCurrentAudio();
        }
    }

    /**
     * The controls start in the playing state, with pause shown and play hidden.
     */
    public void initViews() {
        settingButton = (ImageButton) findView(R.id.ib_setting);
        viewPagerContainer = (LinearLayout) findView(R.id.ll_viewpager);
        audioPlayer = (AudioSampleVideo) findView(R.id.video_player);
        pager = (ViewPager) findView(R.id.viewPager);
        translateButton = (ImageView) findView(R.id.iv_translate);
        playButton = (ImageView) findView(R.id.iv_play);
        pauseButton = (ImageView) findView(R.id.iv_pause);
        rewind15Button = (ImageView) findView(R.id.iv_play_back15);
        forward15Button = (ImageView) findView(R.id.iv_play_forward15);
        playButton.setVisibility(View.GONE);
        pauseButton.setVisibility(View.VISIBLE);
    }

    /**
     * Pauses through the player's manager; the null checks cover calls made before initViews, such
     * as sticky events during registration.
     */
    private void pauseVideo() {
        if (audioPlayer != null && audioPlayer.getGSYVideoManager() != null) {
            audioPlayer.getGSYVideoManager().pause();
        }
    }

    @Override
    public void onBackPressed() {
        // Returns to portrait first. If the player was in window fullscreen, backFromWindowFull
        // leaves it and consumes the back press.
        if (orientationUtils != null) {
            orientationUtils.backToProtVideo();
        }
        if (GSYVideoManager.backFromWindowFull(ReadTextActivity.this)) return;
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Released also when no source was ever prepared.
        audioPlayer.getCurrentPlayer().release();
        if (orientationUtils != null)
            orientationUtils.releaseListener();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        //如果旋转了就全屏
        if (playerReady && !isPaused) {
            // Forwarded only after a source has been prepared and while the activity is not
            // paused.
            audioPlayer.onConfigurationChanged(this, newConfig, orientationUtils, true, true);
        }
    }

    /**
     *传递音频地址，并初始化音频播放器
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(NameBean pNameBean) {
        // The URL must be non-empty and end in "mp3"; anything else shows a toast and pauses. An
        // accepted URL reloads the source, applies the saved looping and speed, starts playback
        // and is stored in audioUrl.
        if (pNameBean != null && audioPlayer != null) {
            String url = pNameBean.getName();
            if (!StringUtils.isEmpty(url) && url.endsWith("mp3")) {
                audioPlayer.setUp(url, true, "");
                audioPlayer.setLooping(SPUtils.getInstance().getBoolean("SP_AUDIO_ISLOOPING"));
                audioPlayer.setSpeed(SPUtils.getInstance().getFloat("SP_AUDIO_SPEED"));
                audioPlayer.startPlayLogic();
                audioPlayer.setPlayPosition(1);
                audioUrl = pNameBean.getName();
            } else {
                ToastUtils.showShort("本页无录音");
                pauseVideo();
            }
        }
    }

    //暂停音频播放
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(VisibilityBean pVisibilityBean) {
        // Only a true value pauses, and false is ignored. The same event serves both page changes
        // and the pause button.
        if (pVisibilityBean.isVisible()) {
            pauseVideo();
        }
    }

    @Override
    protected void onPause() {
        // The player is paused before super.onPause, and isPaused is set afterwards;
        // onConfigurationChanged checks that flag.
        audioPlayer.getCurrentPlayer().onVideoPause();
        super.onPause();
        isPaused = true;
    }

    @Override
    protected void onResume() {
        audioPlayer.getCurrentPlayer().onVideoResume(false);
        super.onResume();
        isPaused = false;
    }

    @Override
    public void onClick(View pView) {
        switch (pView.getId()) {
            case R.id.ib_setting:
                // The dialog is shown at the bottom of the screen at full width, with a popup
                // animation and no decor padding.
                if (audioSettingDialog == null) {
                    audioSettingDialog = new AudioSettingDialog(ReadTextActivity.this);
                }
                Window window = audioSettingDialog.getWindow();
                window.setWindowAnimations(R.style.PopupAnimation);
                window.setGravity(Gravity.BOTTOM);
                window.getDecorView().setPadding(0, 0, 0, 0);
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                window.setAttributes(lp);
                audioSettingDialog.show();
                break;
            case R.id.iv_play:
                // Play resumes the manager's current source rather than reloading it; it only
                // checks that audioUrl looks like an mp3.
                if (!StringUtils.isEmpty(audioUrl) && audioUrl.endsWith("mp3")) {
                    if (audioPlayer != null && audioPlayer.getGSYVideoManager() != null) {
                        audioPlayer.getGSYVideoManager().start();
                    }
                    playButton.setVisibility(View.GONE);
                    pauseButton.setVisibility(View.VISIBLE);
                } else {
                    ToastUtils.showShort("本页无录音");
                    pauseVideo();
                }
                break;
            case R.id.iv_pause:
                // Pause uses the same VisibilityBean event as page changes, then swaps the
                // buttons.
                EventBus.getDefault().post(new VisibilityBean(true));
                playButton.setVisibility(View.VISIBLE);
                pauseButton.setVisibility(View.GONE);
                break;
            case R.id.iv_play_back15:
                // 15000 ms is 15 seconds; a negative value seeks backward.
                seekBy(-15000);
                break;
            case R.id.iv_play_forward15:
                seekBy(15000);
                break;
            case R.id.iv_translate:
                if (pageList != null && !pageList.isEmpty()) {
                    // The index into pageList is the pager's shown item, not playingIndex.
                    int index = pager.getCurrentItem();
                    ReadTextDirectoryEntity.PageEntity pageEntity = pageList.get(index);
                    if (pageEntity != null && !TextUtils.isEmpty(pageEntity.getTranslate())) {
                        final MemberOutDateDialog translateDialog = new MemberOutDateDialog(ReadTextActivity.this);
                        translateDialog.setTitle("译文");
                        // Line breaks stored as the two characters backslash and n are turned into
                        // real newlines.
                        translateDialog.setContent(pageEntity.getTranslate().replace("\\n", "\n"));
                        translateDialog.setConfirmText("关闭");
                        translateDialog.setCancelHidden(true);
                        translateDialog.setHeadImage(R.drawable.dialog_hint);
                        translateDialog.setListener(new MemberOutDateDialog.OnOutDateListener() {
                            @Override
                            public void onConfirm() {
                                if (translateDialog != null) {
                                    translateDialog.dismiss();
                                }
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
                        translateDialog.show();
                    }
                }
                break;
        }
    }

    /**
     * 指定到某一位时间点播放
     *
     * @param ms 毫秒 负数代表后退 正数代表快进
     */
    public void seekBy(int ms) {
        if (audioPlayer.getGSYVideoManager() != null) {
            try {
                // Seek errors are caught below, logged as warnings, and leave the position
                // unchanged.
                long position = audioPlayer.getCurrentPositionWhenPlaying();
                //seek快进快退的区间限制
                position += ms;
                // Forward seeks are clamped to the duration: at 50000 ms in a 60000 ms track,
                // +15000 gives 65000, which is trimmed to 60000.
                if (position > audioPlayer.getDuration()) {
                    position = audioPlayer.getDuration();
                } else if (position <= 0) {
                    // A target of zero or less restarts the page by posting its URL again: at
                    // 10000 ms, going back 15000 gives −5000, so the track is reloaded instead of
                    // seeked.
                    playCurrentAudio();
                    return;
                }
                audioPlayer.getGSYVideoManager().seekTo(position);
            } catch (Exception e) {
                Debuger.printfWarning(e.toString());
            }
        }
    }

    /**
     * viewpager适配器
     */
    private class PagesAdapter extends FragmentStatePagerAdapter {
        /**
         * The activity's own fragment list, passed by reference, so getItem returns the fragments
         * built in initPages.
         */
        private ArrayList<Fragment> fragments;

        public PagesAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

    /**
     * 根据当前页码更改翻译的图标
     *
     * @param index 页码
     */
    private void updateTranslateIcon(int index) {
        // index must be a valid position in pageList; initPages passes 0 when no page matched. The
        // icon shows "ok" only for a non-empty translation.
        ReadTextDirectoryEntity.PageEntity pageEntity = pageList.get(index);
        boolean isSelected = pageEntity != null && !TextUtils.isEmpty(pageEntity.getTranslate());
        translateButton.setImageResource(isSelected ? R.drawable.ic_translate_ok : R.drawable.ic_translate_no);
    }

    /**
     * 只播放当前页音频
     */
    private void playCurrentAudio(){
        // Before posting, the URL must be non-empty and end in "mp3"; otherwise a toast is shown
        // and playback pauses. Callers are the guide dialog, settings dismissal, page selection
        // and seekBy.
        if (!StringUtils.isEmpty(audioUrl) && audioUrl.endsWith("mp3")) {
            EventBus.getDefault().post(new NameBean(audioUrl));
        } else {
            ToastUtils.showShort("本页无录音");
            pauseVideo();
        }
    }
}
