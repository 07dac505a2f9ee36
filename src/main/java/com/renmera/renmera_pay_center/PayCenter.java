/*
 * Holds pay-center constants and one lazily created shared PayCenter whose public fields carry the
 * current channel and WeChat pay state; createPayCenter starts PayCenterActivity for a result.
 */
package com.renmera.renmera_pay_center;

import android.app.Activity;
import android.content.Intent;

public class PayCenter {

    /**
     * volatile makes the fully built instance visible to threads that skip the lock in
     * getInstance.
     */
    public volatile static PayCenter instance;

    public static PayCenter getInstance() {
        if (instance == null) {
            synchronized (PayCenter.class) {
                if (instance == null) {
                    //双重检查加锁来保证线程安全
                    instance = new PayCenter();
                }
            }
        }
        return instance;
    }

    //其它变量
    public static int REQUEST_CODE_PAYMENT = 2010;
    public static final String CHANNEL_ALIPAY = "LKPAY_ALIPAY";
    public static final String CHANNEL_WX = "LKPAY_WX";
    public static final String[] localSupportedChannels = {CHANNEL_ALIPAY, CHANNEL_WX};
    public static final String EXTRA_ORDER_NO = "order_no";
    public static final String SOURCE_TYPE = "source";
    public static final String EXTRA_TAB_INDEX = "tab_index";

    public String currentChannel = null;
    public String wxAppId = null;
    /**
     * Starts at -10 and, like the other public fields, is one value shared by every user of the
     * instance.
     */
    public int wxErrCode = -10;
    public WxHandler wxHandler = null;


    public static void createPayCenter(Activity currentActivity, String channelKey, String appExtra) {
        android.content.Intent intent = new android.content.Intent(currentActivity, com.renmera.renmera_pay_center.PayCenterActivity.class);
        intent.putExtra("channelKey", channelKey);
        intent.putExtra("AppExtra", appExtra);
        // The result returns to onActivityResult of currentActivity with request code
        // REQUEST_CODE_PAYMENT, 2010.
        currentActivity.startActivityForResult(intent, REQUEST_CODE_PAYMENT);
    }
}
