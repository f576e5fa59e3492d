/*
 * Audio player view that sends every manager call to a CustomManager picked by its key, instead of
 * the player's shared default manager. The key is built from the class name, the play position and
 * the tag. Two instances with the same position and tag therefore share one manager, and changing
 * either value moves the view to a different one. Leaving full screen and releasing act only on
 * that keyed manager.
 */
package com.selrivia.zjsyy.view;

import android.content.Context;
import android.util.AttributeSet;

import app.base.core.video.CustomManager;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoViewBridge;

/**
 * 播放音频界面：the player of a page's audio (课文朗读, 名师讲解, 古诗正文). Like MultiSampleVideo it
 * plays through its own CustomManager, found by getKey(), so it runs beside a video player on the
 * same screen; callers set its play position and tag before each call on the manager.
 */
public class AudioSampleVideo extends StandardGSYVideoPlayer {

    public AudioSampleVideo(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public AudioSampleVideo(Context context) {
        super(context);
    }

    public AudioSampleVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 退出全屏
     */
    @Override
    public boolean backFromFull(Context context) {
        // Leaves full screen through the keyed manager, so other players on the screen are not
        // affected.
        return CustomManager.backFromWindowFull(context, getKey());
    }

    @Override
    public void releaseVideos() {
        // Releases only the players registered under this view's key.
        CustomManager.releaseAllVideos(getKey());
    }

    @Override
    public GSYVideoViewBridge getGSYVideoManager() {
        // Passes the application context on every lookup, so the manager never holds an Activity.
        CustomManager.getCustomManager(getKey()).initContext(getContext().getApplicationContext());
        return CustomManager.getCustomManager(getKey());
    }

    /**
     * Position 1 with tag "zhengwen" gives "AudioSampleVideo1zhengwen".
     */
    public String getKey() {
        return "AudioSampleVideo" + mPlayPosition + mPlayTag;
    }
}
