/*
 * Records where a named share file lives, first copying it out of the assets when needed.
 */
package app.util;

import com.blankj.utilcode.util.ResourceUtils;
import com.blankj.utilcode.util.SPUtils;

import java.io.File;

/**
 * Remembers the local paths of files cached for sharing, by file name, in the "share_cache"
 * preferences, and puts the app's own file of that name (from its assets) at the path when it is
 * not there yet.
 */
public class ShareCacheUtils {

    public static void putFile(String name, String path) {
        // Copies only when nothing exists at the path, so a file already there is kept; the path
        // is stored either way.
        if (!new File(path).exists()) {
            ResourceUtils.copyFileFromAssets(name, path);
        }
        SPUtils.getInstance("share_cache").put(name, path);
    }
}
