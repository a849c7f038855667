// Stand-in for the Alipay SDK (not served): no payment is made; every order is answered
// "user cancelled" (resultStatus 6001).
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static final String CANCELLED = "6001";
    private static final String MEMO = "用户取消";

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    public String pay(String orderInfo, boolean isShowPayLoading) {
        return "resultStatus={" + CANCELLED + "};memo={" + MEMO + "};result={}";
    }

    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", CANCELLED);
        result.put("memo", MEMO);
        result.put("result", "");
        return result;
    }
}
