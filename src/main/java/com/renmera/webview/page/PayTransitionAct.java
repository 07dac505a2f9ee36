/*
 * Short-lived activity that receives the return from an external payment, shows a toast for the
 * outcome and closes itself. getToast reads the intent's data URI. No query parameters means the
 * user cancelled. is_success=T together with trade_status=TRADE_SUCCESS means success: it posts a
 * ResetEvent and, if sPayOkToH5url is set, routes back to that H5 page. On every path the static
 * URL is cleared and the activity finishes.
 */
package com.renmera.webview.page;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.common.business.base.BaseActivity;
import com.common.business.event.StateEvents;
import com.common.business.router.UrlRouter;
import com.renmera.sdk.common.event.bus.EventBus;
import com.renmera.sdk.common.utils.ToastUtils;
import com.renmera.sdk.common.utils.LogUtils;
import com.renmera.webview.R;

import java.util.Set;

public class PayTransitionAct extends BaseActivity {

    private static final String TAG = "PayTransitionTAG";

    /**
     * Process-wide static. getToast reads it only on success and always resets it to null, so a
     * value applies to at most one payment return.
     */
    public static String sPayOkToH5url;//为了处理webview跳转h5支付返回后，app回到你原来的入口h5页面。且刷新接口数据

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Passing 0, 0 removes the enter animation, so this transition screen does not visibly
        // slide in.
        overridePendingTransition(0, 0);
        setContentView(R.layout.webview_act_pay_transition);
        LogUtils.e(TAG, "onCreate");
        getToast(getIntent());
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.e(TAG, "onResume");

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtils.e(TAG, "onNewIntent");
    }

    private void getToast(Intent intent) {
        LogUtils.e(TAG, "getToast1111");
        Uri uri = intent.getData();
        if (uri != null) {
            LogUtils.e(TAG, "getToast2222");
            Set<String> queryParameters = uri.getQueryParameterNames();
            int len = queryParameters.size();
            LogUtils.e(TAG, "uri == " + uri.toString());

            // A return URI with no query string at all is treated as a cancelled payment.
            if (len == 0) {
                LogUtils.e(TAG, "getToast3333");
                ToastUtils.showLong("您取消了支付", getApplicationContext());
            } else {
                // Both values must match exactly, including case. is_success=T with any other
                // trade_status falls through to the silent branch.
                if ("T".equals(uri.getQueryParameter("is_success")) && "TRADE_SUCCESS".equals(uri.getQueryParameter("trade_status"))) {
                    LogUtils.e(TAG, "uri == okokok");
                    //支付成功
                    ToastUtils.showLong("已完成签约并代扣", getApplicationContext());
                    //发出一个ResetEvent消息
                    EventBus.getInstance().post(new StateEvents.ResetEvent());
                    //如果是web页面跳转h5支付回来，那么要跳转回原来的h5页面，这样可以使得h5界面刷新
                    if (!TextUtils.isEmpty(sPayOkToH5url)) {
                        UrlRouter rounter = new UrlRouter(PayTransitionAct.this);
                        rounter.router(sPayOkToH5url);
                    }
                } else {
                    LogUtils.e(TAG, "getToast5555");
                    //其他情况，暂不议处
                }
            }
        }
        // This runs on every path, including a null URI, so the return URL never outlives one
        // result and the activity always closes.
        sPayOkToH5url = null;
        finish();
    }
}
