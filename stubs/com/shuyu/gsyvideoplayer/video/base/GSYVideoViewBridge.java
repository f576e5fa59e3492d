package com.shuyu.gsyvideoplayer.video.base;

/**
 * Stand-in for GSYVideoPlayer: what a player view asks of the media manager behind it. One
 * manager plays one source at a time, for the player view set as its listener.
 */
public interface GSYVideoViewBridge {

    /**
     * Typed GSYVideoPlayer here; the library's bridge uses GSYMediaPlayerListener.
     */
    GSYVideoPlayer listener();

    void setListener(GSYVideoPlayer listener);

    void prepare(String url, boolean looping, float speed);

    void start();

    void pause();

    boolean isPlaying();

    void seekTo(long time);

    long getCurrentPosition();

    long getDuration();

    void setSpeed(float speed);

    void releaseMediaPlayer();
}
