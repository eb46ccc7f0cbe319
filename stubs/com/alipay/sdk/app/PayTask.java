// Stand-in for the Alipay payment SDK (com.alipay.sdk.app.PayTask), which is a billing service that can't be had:
// no payment is ever made; every order answers "8000" (result being confirmed), so the app asks its server, which
// answers unpaid.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    public PayTask(Activity activity) {
    }

    /** resultStatus, result, memo of one payment. */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "8000");
        result.put("result", "");
        result.put("memo", "支付结果确认中");
        return result;
    }
}
