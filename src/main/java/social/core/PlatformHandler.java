package social.core;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import social.core.listener.ResultListener;

/**
 * 平台请求的业务逻辑处理
 */
public abstract class PlatformHandler {

    /**
     * 是否支持（全局）
     */
    abstract public boolean supports(String type);

    /**
     * 开始请求
     * Activity级别准备完成，开始具体业务逻辑
     *
     * @param activity 调用方context
     * @param type     平台请求类型
     * @param params   请求参数
     */
    abstract public void onActivityReady(@NonNull Activity activity, @NonNull String type,
                                         @Nullable Object params, @NonNull ResultListener resultListener);

    /**
     * 开始请求
     * 仅做一些跟context无关的操作，即逻辑启动，相当于依赖注入
     * context级别的操作，在{@link #onActivityReady}中实现
     *
     * @param activity 调用方context
     * @param type     平台请求类型
     * @param params   请求参数
     */
    abstract public void start(@NonNull Activity activity, @NonNull String type, @Nullable Object params) throws Exception;

    /**
     * 某些自己开启的activity,添加的回调，接收不到的时候回调本方法
     */
    public void onNewIntent(@NonNull Activity activity, @Nullable Intent intent) {

    }

    /**
     * Called by SocialComponent.release. The default does nothing.
     */
    public void onReset() {

    }

    /**
     * Throws instead of using resultListener. The message is error_action_type formatted with
     * type.
     */
    public void notSupported(Activity activity, String type, ResultListener resultListener) {
        throw new UnsupportedOperationException(activity.getString(SocialStrings.error_action_type, type));
    }
}
