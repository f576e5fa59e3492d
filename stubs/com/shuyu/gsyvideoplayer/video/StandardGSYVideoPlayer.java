package com.shuyu.gsyvideoplayer.video;

import android.content.Context;
import android.util.AttributeSet;

import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;

/**
 * Stand-in for GSYVideoPlayer: the standard player view (cover, start, back and fullscreen
 * buttons), usable in XML layouts. Plays through the shared GSYVideoManager.
 */
public class StandardGSYVideoPlayer extends GSYVideoPlayer {

    public StandardGSYVideoPlayer(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public StandardGSYVideoPlayer(Context context) {
        super(context);
    }

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The standard controls are built in code, so no layout is added.
     */
    @Override
    public int getLayoutId() {
        // Gives 0, so nothing is inflated; the library's StandardGSYVideoPlayer returns its
        // standard layout.
        return 0;
    }
}
