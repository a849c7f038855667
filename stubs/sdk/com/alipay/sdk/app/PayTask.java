// Stand-in for the Alipay SDK (not served): no payment is made; every order is answered
// "user cancelled" (resultStatus 6001).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    private static final String CANCELLED = "6001";
    private static final String MEMO = "用户取消";

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo, boolean isShowPayLoading) {
        return "resultStatus={" + CANCELLED + "};memo={" + MEMO + "};result={}";
    }
}
