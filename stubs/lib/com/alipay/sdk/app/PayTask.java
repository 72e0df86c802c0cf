// Stand-in for Alipay SDK's com.alipay.sdk.app.PayTask (not served by Maven Central). No payment can
// be made here: payV2 always answers as a payment the user cancelled (resultStatus 6001), so
// nothing is ever paid through it.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    public PayTask(Activity activity) {
    }

    /**
     * orderInfo and showLoading are ignored here, unlike the SDK, which pays the given order.
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "用户中途取消");
        return result;
    }
}
