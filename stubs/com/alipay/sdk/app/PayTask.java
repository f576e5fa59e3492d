package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app): a billing stand-in that opens no
 * payment UI and never pays. payV2 answers at once with resultStatus "6001" (the user left the
 * payment), so no caller ever sees "9000".
 */
public class PayTask {

    public final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /**
     * Returns a HashMap with the keys the result parsers read: resultStatus, result and memo.
     */
    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        // Both arguments are ignored, unlike Alipay's SDK, which pays the given signed order.
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "用户中途取消");
        return result;
    }
}
