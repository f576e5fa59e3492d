package com.shuyu.gsyvideoplayer.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.OrientationEventListener;

import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

/**
 * Stand-in for GSYVideoPlayer: turns the activity between portrait and landscape for a player,
 * on a click or, while enabled, when the device is turned.
 */
public class OrientationUtils {

    private final Activity activity;
    private OrientationEventListener orientationEventListener;
    /** 0 portrait, 1 landscape. */
    private int screenType = 0;
    private boolean enable = true;

    /**
     * The player is ignored here; the library's OrientationUtils uses it to update the player's
     * fullscreen button.
     */
    public OrientationUtils(Activity activity, GSYBaseVideoPlayer player) {
        this.activity = activity;
        orientationEventListener = new OrientationEventListener(activity.getApplicationContext()) {
            @Override
            public void onOrientationChanged(int rotation) {
                if (!enable || rotation == ORIENTATION_UNKNOWN) {
                    return;
                }
                // Only portrait and landscape are handled; the library also turns to reverse
                // landscape in a range of angles that this skips.
                if (rotation <= 30 || rotation >= 330) {
                    setScreenType(0);
                } else if (rotation >= 230 && rotation <= 310) {
                    setScreenType(1);
                }
            }
        };
        orientationEventListener.enable();
    }

    private void setScreenType(int type) {
        if (screenType != type) {
            screenType = type;
            activity.setRequestedOrientation(type == 1
                    ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * While disabled, turning the device no longer turns the screen.
     */
    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    /**
     * Portrait becomes landscape and landscape becomes portrait.
     */
    public void resolveByClick() {
        setScreenType(screenType == 0 ? 1 : 0);
    }

    /**
     * Back to portrait; returns 0 when the screen already was portrait.
     */
    public int backToProtVideo() {
        if (screenType == 0) {
            return 0;
        }
        setScreenType(0);
        return 500;
    }

    public void releaseListener() {
        if (orientationEventListener != null) {
            orientationEventListener.disable();
            orientationEventListener = null;
        }
    }
}
