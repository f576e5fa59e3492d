package com.shuyu.gsyvideoplayer.player;

/**
 * Stand-in for GSYVideoPlayer: remembers which player kernel the app chose. The stand-in plays
 * everything through android.media.MediaPlayer whatever is chosen here.
 */
public class PlayerFactory {

    private static Class<?> playManager;

    public static void setPlayManager(Class<?> manager) {
        playManager = manager;
    }
}
