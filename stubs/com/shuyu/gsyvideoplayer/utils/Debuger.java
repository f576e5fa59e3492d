package com.shuyu.gsyvideoplayer.utils;

import android.util.Log;

/**
 * Stand-in for GSYVideoPlayer: the player's log helper.
 */
public class Debuger {

    private static final String LOG_TAG = "GSYVideoPlayer";

    /**
     * These always log, while the library's Debuger logs only once debugging is enabled.
     */
    public static void printfWarning(String info) {
        Log.w(LOG_TAG, info);
    }

    public static void printfError(String info) {
        Log.e(LOG_TAG, info);
    }
}
