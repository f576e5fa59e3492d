/*
 * Gives each key its own GSYVideoManager, created on first lookup and then kept in a static map.
 * The window-fullscreen and release helpers find their manager by key too. So a key that was never
 * used gets a fresh, empty manager made just to answer them.
 */
package app.base.core.video;

import android.content.Context;

import com.shuyu.gsyvideoplayer.GSYVideoManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 多个播放器同时使用时的播放管理：one GSYVideoManager per key, so players with different keys
 * (MultiSampleVideo and AudioSampleVideo build theirs from class name, play position and play
 * tag) play side by side without taking over each other's media.
 */
public class CustomManager extends GSYVideoManager {

    /**
     * Entries are only added and never removed, so a key always returns the same manager; the map
     * is touched only inside the synchronized lookup.
     */
    private static final Map<String, CustomManager> sMap = new HashMap<>();

    public static synchronized CustomManager getCustomManager(String key) {
        CustomManager customManager = sMap.get(key);
        if (customManager == null) {
            customManager = new CustomManager();
            sMap.put(key, customManager);
        }
        return customManager;
    }

    /**
     * 退出全屏：closes the window fullscreen player that plays through this key's manager.
     *
     * @return true if one was closed
     */
    public static boolean backFromWindowFull(Context context, String key) {
        return backFromWindowFull(context, getCustomManager(key));
    }

    /**
     * 释放：stops and frees this key's media; its player goes back to the normal state.
     */
    public static void releaseAllVideos(String key) {
        getCustomManager(key).releaseAll();
    }
}
