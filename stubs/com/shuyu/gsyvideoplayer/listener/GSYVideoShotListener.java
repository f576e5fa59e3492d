package com.shuyu.gsyvideoplayer.listener;

import android.graphics.Bitmap;

/**
 * Stand-in for GSYVideoPlayer: receives a frame captured from the video view.
 */
public interface GSYVideoShotListener {
    void getBitmap(Bitmap bitmap);
}
