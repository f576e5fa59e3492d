package com.shuyu.gsyvideoplayer.listener;

import java.io.File;

/**
 * Stand-in for GSYVideoPlayer: told whether a captured frame was written to its file.
 */
public interface GSYVideoShotSaveListener {
    void result(boolean success, File file);
}
