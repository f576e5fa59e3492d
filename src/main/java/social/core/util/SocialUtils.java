package social.core.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import social.core.PlatformHandler;
import social.core.SocialStrings;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class SocialUtils {

    /**
     * Android 11 is API level 30 (Build.VERSION_CODES.R).
     */
    public static boolean isAndroid11OrLater() {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R);
    }

    /**
     * Returns null for an empty path or a file that does not exist. Otherwise the content URI is
     * granted read access for packageName only.
     */
    public static String getShareFileUri(Context context, String packageName, String path) {
        if (TextUtils.isEmpty(path)) return null;
        File f = new File(path);
        String uri = null;
        if (f.exists()) {
            Uri fileUri = FileProvider.getUriForFile(context, context.getPackageName() + context.getString(SocialStrings.share_fileProvider), f);
            context.grantUriPermission(packageName, fileUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            uri = fileUri.toString();
        }
        return uri;
    }

    /**
     * Requires a public no-argument constructor. Any reflection failure yields null, which
     * dispatch reports as an unsupported platform.
     */
    public static PlatformHandler newPlatformHandler(Class<? extends PlatformHandler> platformClz) {
        if (platformClz == null) {
            return null;
        }
        try {
            return platformClz.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * |@link ThumbnailUtils|
     * Creates a centered bitmap of the desired size.
     *
     * @param source original bitmap source
     * @param width  targeted width
     * @param height targeted height
     */
    public static Bitmap extractThumbnail(Bitmap source, int width, int height) {
        return ThumbnailUtils.extractThumbnail(source, width, height);
    }

    /**
     * 按指定大小进行压缩（32kb）
     */
    public static byte[] compressToJpeg(Bitmap bitmap, boolean shouldRecycle) {
        return compressToSize(bitmap, 32, shouldRecycle);
    }

    /**
     * 按指定大小进行压缩(单位：KB)
     */
    public static byte[] compressToSize(Bitmap bitmap, int maxKbSize, boolean shouldRecycle) {
        // Encodes at quality 90 first, then 80, 70, … down to 0 until the size drops under
        // maxKbSize. With the 32 KB default, 40000 bytes gives 39 >= 32, so it re-encodes at 80.
        // Integer division means anything below 32768 bytes passes.
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, bos);
        int options = 80;
        while (bos.toByteArray().length / 1024 >= maxKbSize) { // 循环判断压缩后图片是否超过限制大小
            // After quality 0 the loop ends and the result is returned even if it is still over
            // the limit. A maxKbSize of 0 or less always ends here.
            if (options <= 0) break;
            // 重置内部输出流
            bos.reset();
            // 这里压缩options%，把压缩后的数据存放到bos中
            bitmap.compress(Bitmap.CompressFormat.JPEG, options, bos);
            options -= 10;
        }
        if (shouldRecycle) {
            bitmap.recycle();
        }
        return bos.toByteArray();
    }

    public static String nullToEmpty(String str) {
        return str == null ? "" : str;
    }

}
