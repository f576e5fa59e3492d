package app.util;

import com.blankj.utilcode.util.SPUtils;

/**
 * Remembers the local paths of files cached for sharing, by file name, in the "share_cache"
 * preferences.
 */
public class ShareCacheUtils {

    public static void putFile(String name, String path) {
        SPUtils.getInstance("share_cache").put(name, path);
    }
}
