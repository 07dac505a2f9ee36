// Stand-in for Alipay's SDK com.alipay.sdk.app.PayTask (alipaysdk, not served here). No Alipay app or cashier
// is reachable, so no payment is ever made: pay() answers as Alipay does when the payer leaves without paying,
// "resultStatus={6001}" (cancelled), in the raw form the app parses. It never answers paid (9000).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo, boolean showPayLoading) {
        return "resultStatus={6001};memo={用户中途取消};result={}";
    }
}
