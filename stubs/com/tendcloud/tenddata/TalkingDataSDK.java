package com.tendcloud.tenddata;

import android.content.Context;

/**
 * Stand-in for the TalkingData analytics SDK (com.tendcloud.tenddata.TalkingDataSDK): analytics
 * are not collected here, so every call does nothing.
 */
public class TalkingDataSDK {

    /**
     * Empty here; the real SDK starts collecting analytics.
     */
    public static void init(Context context, String appId, String channelId, String custom) {
    }

    public static void setReportUncaughtExceptions(boolean enabled) {
    }
}
