package com.shuyu.gsyvideoplayer.video.base;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;

/**
 * Stand-in for GSYVideoPlayer: playback of the player view through its manager
 * (getGSYVideoManager()), the VideoAllCallBack events, and the fullscreen and small-window
 * copies. Callbacks get (url, title, player).
 */
public abstract class GSYVideoPlayer extends GSYBaseVideoPlayer {

    /** The fullscreen or small-window copy of this player, while one is shown. */
    protected GSYVideoPlayer mWindowPlayer;
    /** For a fullscreen or small-window copy: the player it was made from. */
    protected GSYVideoPlayer mOriginPlayer;
    protected boolean mPauseBeforePrepared;

    public GSYVideoPlayer(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public GSYVideoPlayer(Context context) {
        super(context);
    }

    public GSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        onAudioFocusChangeListener = focusChange -> {
            if (focusChange == AudioManager.AUDIOFOCUS_LOSS || focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
                post(this::onVideoPause);
            }
        };
        mStartButton.setOnClickListener(v -> clickStartIcon());
        if (mIfCurrentIsFullscreen) {
            mBackButton.setOnClickListener(v -> clearFullscreenLayout());
            mFullscreenButton.setOnClickListener(v -> clearFullscreenLayout());
        } else {
            mFullscreenButton.setOnClickListener(v -> startWindowFullscreen(getContext(), true, true));
        }
        mLockScreen.setOnClickListener(v -> {
            // Only flips the icon and tells the listener. A locked library player also hides its
            // other controls and blocks gestures.
            mLockCurScreen = !mLockCurScreen;
            mLockScreen.setImageResource(mLockCurScreen ? android.R.drawable.ic_lock_lock : android.R.drawable.ic_lock_idle_lock);
            if (mLockClickListener != null) {
                mLockClickListener.onClick(v, mLockCurScreen);
            }
        });
    }

    @Override
    public GSYVideoViewBridge getGSYVideoManager() {
        GSYVideoManager.instance().initContext(getContext().getApplicationContext());
        return GSYVideoManager.instance();
    }

    /**
     * Sets the source; it plays on startPlayLogic().
     */
    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        mOriginUrl = url;
        mUrl = url;
        // mCache is only stored and copied; prepare always gets the plain url. The library caches
        // the video while it plays when cacheWithPlay is true.
        mCache = cacheWithPlay;
        mTitle = title;
        setStateAndUi(CURRENT_STATE_NORMAL);
        return true;
    }

    public void setLooping(boolean looping) {
        mLooping = looping;
    }

    public boolean isLooping() {
        return mLooping;
    }

    public void setSpeed(float speed) {
        mSpeed = speed;
        if (getGSYVideoManager().listener() == this) {
            getGSYVideoManager().setSpeed(speed);
        }
    }

    public void startPlayLogic() {
        prepareVideo();
    }

    protected void prepareVideo() {
        GSYVideoViewBridge manager = getGSYVideoManager();
        GSYVideoPlayer old = manager.listener();
        if (old != null && old != this) {
            old.onCompletion();
        }
        manager.setListener(this);
        AudioManager audioManager = (AudioManager) getContext().getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        audioManager.requestAudioFocus(onAudioFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        mPauseBeforePrepared = false;
        setStateAndUi(CURRENT_STATE_PREPAREING);
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onStartPrepared(mOriginUrl, mTitle, this);
        }
        manager.prepare(mUrl, mLooping, mSpeed);
    }

    protected void clickStartIcon() {
        if (mCurrentState == CURRENT_STATE_PLAYING || mCurrentState == CURRENT_STATE_PLAYING_BUFFERING_START) {
            onVideoPause();
            if (mVideoAllCallBack != null) {
                mVideoAllCallBack.onClickStop(mOriginUrl, mTitle, this);
            }
        } else if (mCurrentState == CURRENT_STATE_PAUSE) {
            onVideoResume(false);
            if (mVideoAllCallBack != null) {
                mVideoAllCallBack.onClickResume(mOriginUrl, mTitle, this);
            }
        } else if (mCurrentState != CURRENT_STATE_PREPAREING) {
            if (mVideoAllCallBack != null) {
                mVideoAllCallBack.onClickStartIcon(mOriginUrl, mTitle, this);
            }
            startPlayLogic();
        }
    }

    public void onVideoPause() {
        if (mCurrentState == CURRENT_STATE_PREPAREING) {
            mPauseBeforePrepared = true;
        } else if (mCurrentState == CURRENT_STATE_PLAYING || mCurrentState == CURRENT_STATE_PLAYING_BUFFERING_START) {
            getGSYVideoManager().pause();
            setStateAndUi(CURRENT_STATE_PAUSE);
        }
    }

    public void onVideoResume(boolean seek) {
        // The seek argument is ignored here. The library, when it is true, seeks back to the saved
        // position before starting again.
        mPauseBeforePrepared = false;
        if (mCurrentState == CURRENT_STATE_PAUSE && getGSYVideoManager().listener() == this) {
            getGSYVideoManager().start();
            setStateAndUi(CURRENT_STATE_PLAYING);
        }
    }

    /**
     * Frees the media of this player's manager if this player holds it.
     */
    public void release() {
        GSYVideoPlayer holder = getGSYVideoManager().listener();
        if (holder == null || holder == this) {
            releaseVideos();
        }
        AudioManager audioManager = (AudioManager) getContext().getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        audioManager.abandonAudioFocus(onAudioFocusChangeListener);
        setStateAndUi(CURRENT_STATE_NORMAL);
    }

    public void releaseVideos() {
        GSYVideoManager.releaseAllVideos();
    }

    public long getCurrentPositionWhenPlaying() {
        if (mCurrentState == CURRENT_STATE_PLAYING || mCurrentState == CURRENT_STATE_PAUSE
                || mCurrentState == CURRENT_STATE_PLAYING_BUFFERING_START) {
            return getGSYVideoManager().getCurrentPosition();
        }
        return 0;
    }

    public long getDuration() {
        return getGSYVideoManager().getDuration();
    }

    /**
     * The fullscreen or small-window copy while one is shown, else this player.
     */
    public GSYVideoPlayer getCurrentPlayer() {
        if (mWindowPlayer != null && mWindowPlayer.getParent() != null) {
            return mWindowPlayer;
        }
        return this;
    }

    // ---- events from the manager ----

    public void onPrepared() {
        if (mCurrentState != CURRENT_STATE_PREPAREING) {
            return;
        }
        if (mStartAfterPrepared && !mPauseBeforePrepared) {
            getGSYVideoManager().start();
            setStateAndUi(CURRENT_STATE_PLAYING);
        } else {
            setStateAndUi(CURRENT_STATE_PAUSE);
        }
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onPrepared(mOriginUrl, mTitle, this);
        }
    }

    public void onAutoCompletion() {
        setStateAndUi(CURRENT_STATE_AUTO_COMPLETE);
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onAutoComplete(mOriginUrl, mTitle, this);
        }
    }

    /**
     * Another player took the manager, or the media was released.
     */
    public void onCompletion() {
        setStateAndUi(CURRENT_STATE_NORMAL);
    }

    public void onError(int what, int extra) {
        setStateAndUi(CURRENT_STATE_ERROR);
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onPlayError(mOriginUrl, mTitle, this);
        }
    }

    public void onInfo(int what, int extra) {
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START && mCurrentState == CURRENT_STATE_PLAYING) {
            setStateAndUi(CURRENT_STATE_PLAYING_BUFFERING_START);
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END && mCurrentState == CURRENT_STATE_PLAYING_BUFFERING_START) {
            changeUiToPlayingBufferingClear();
            setStateAndUi(CURRENT_STATE_PLAYING);
        }
    }

    // ---- fullscreen and small window ----

    private GSYVideoPlayer newWindowPlayer(Context context) {
        GSYVideoPlayer player;
        try {
            player = getClass().getConstructor(Context.class, Boolean.class).newInstance(context, true);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(getClass().getName() + " needs a (Context, Boolean) constructor", e);
        }
        player.mOriginUrl = mOriginUrl;
        player.mUrl = mUrl;
        player.mTitle = mTitle;
        player.mCache = mCache;
        player.mLooping = mLooping;
        player.mSpeed = mSpeed;
        player.mPlayTag = mPlayTag;
        player.mPlayPosition = mPlayPosition;
        player.mIsTouchWiget = mIsTouchWiget;
        player.mStartAfterPrepared = mStartAfterPrepared;
        player.mShowPauseCover = mShowPauseCover;
        player.mNeedLockFull = mNeedLockFull;
        player.mVideoAllCallBack = mVideoAllCallBack;
        player.mLockClickListener = mLockClickListener;
        player.mOriginPlayer = this;
        return player;
    }

    private void handOver(GSYVideoPlayer to) {
        if (getGSYVideoManager().listener() == this) {
            getGSYVideoManager().setListener(to);
        }
        to.setStateAndUi(mCurrentState);
    }

    /**
     * Shows a copy of this player over the whole activity; the copy takes over playback.
     *
     * @param actionBar whether the action bar is hidden
     * @param statusBar whether the status bar is hidden
     */
    public GSYBaseVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        Activity activity = GSYVideoManager.scanForActivity(context);
        GSYVideoManager.backFromWindowFull(activity);
        ViewGroup content = activity.findViewById(android.R.id.content);
        GSYVideoPlayer full = newWindowPlayer(activity);
        if (getFullId() != 0) {
            full.setId(getFullId());
        }
        full.setViewShowState(full.mLockScreen, mNeedLockFull ? VISIBLE : GONE);
        if (statusBar) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        if (actionBar && activity instanceof androidx.appcompat.app.AppCompatActivity
                && ((androidx.appcompat.app.AppCompatActivity) activity).getSupportActionBar() != null) {
            ((androidx.appcompat.app.AppCompatActivity) activity).getSupportActionBar().hide();
        }
        content.addView(full, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        handOver(full);
        mWindowPlayer = full;
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onEnterFullscreen(mOriginUrl, mTitle, full);
        }
        return full;
    }

    /**
     * Called on a fullscreen or small-window copy: removes it and gives playback back to the player it was made
     * from.
     */
    public void clearFullscreenLayout() {
        GSYVideoPlayer origin = mOriginPlayer;
        Activity activity = GSYVideoManager.scanForActivity(getContext());
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        if (activity != null) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            if (activity instanceof androidx.appcompat.app.AppCompatActivity
                    && ((androidx.appcompat.app.AppCompatActivity) activity).getSupportActionBar() != null) {
                ((androidx.appcompat.app.AppCompatActivity) activity).getSupportActionBar().show();
            }
        }
        if (origin == null) {
            return;
        }
        origin.mWindowPlayer = null;
        origin.mOriginUrl = mOriginUrl;
        origin.mUrl = mUrl;
        origin.mTitle = mTitle;
        origin.mLooping = mLooping;
        origin.mSpeed = mSpeed;
        handOver(origin);
        if (mVideoAllCallBack != null && mIfCurrentIsFullscreen) {
            mVideoAllCallBack.onQuitFullscreen(mOriginUrl, mTitle, origin);
        } else if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onQuitSmallWidget(mOriginUrl, mTitle, origin);
        }
    }

    /**
     * Shows a copy of this player of the given size at the activity's bottom right; the copy
     * takes over playback.
     */
    public GSYBaseVideoPlayer showSmallVideo(Point size, boolean actionBar, boolean statusBar) {
        Activity activity = GSYVideoManager.scanForActivity(getContext());
        ViewGroup content = activity.findViewById(android.R.id.content);
        GSYVideoPlayer small = newWindowPlayer(activity);
        if (getSmallId() != 0) {
            small.setId(getSmallId());
        }
        small.mIfCurrentIsFullscreen = false;
        small.setViewShowState(small.mBackButton, GONE);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(size.x, size.y, Gravity.TOP | Gravity.START);
        lp.leftMargin = Math.max(0, content.getWidth() - size.x);
        lp.topMargin = Math.max(0, content.getHeight() - size.y);
        content.addView(small, lp);
        handOver(small);
        mWindowPlayer = small;
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onEnterSmallWidget(mOriginUrl, mTitle, small);
        }
        return small;
    }

    /**
     * Leaves this player's window fullscreen; true if there was one.
     */
    public boolean backFromFull(Context context) {
        return GSYVideoManager.backFromWindowFull(context);
    }

    /**
     * Follows a rotation: landscape opens the window fullscreen, portrait leaves it.
     */
    public void onConfigurationChanged(Activity activity, Configuration newConfig, OrientationUtils orientationUtils,
                                       boolean hideActionBar, boolean hideStatusBar) {
        // orientationUtils is never used in this stub. The library re-enables it after leaving
        // fullscreen in portrait.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (!mIfCurrentIsFullscreen && getCurrentPlayer() == this) {
                startWindowFullscreen(activity, hideActionBar, hideStatusBar);
            }
        } else if (getCurrentPlayer() != this && getCurrentPlayer().mIfCurrentIsFullscreen) {
            backFromFull(activity);
        }
    }
}
