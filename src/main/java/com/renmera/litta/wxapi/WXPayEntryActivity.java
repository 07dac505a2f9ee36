/*
 * Receives the payment result that the WeChat Open SDK sends back to this app and reports it to
 * the user. The SDK handle is created in onCreate and given the launching intent. onNewIntent
 * passes it each later intent, and both paths call back into onResp. onResp shows a short toast
 * for pay responses and closes the screen, and onDestroy releases the handle.
 */
package com.renmera.litta.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.common.business.AppConfig;
import com.renmera.sdk.common.utils.ToastUtils;
import com.renmera.sdk.common.utils.LogUtils;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";

    private IWXAPI wxAPI;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created once per activity instance, and onNewIntent reuses this same handle, so results
        // arriving later go through it too.
        wxAPI = WXAPIFactory.createWXAPI(this, AppConfig.WX_APPID_RELEASE);
        wxAPI.handleIntent(this.getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent keeps getIntent() in step with the result now being handled.
        setIntent(intent);
        wxAPI.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {
        String result = "";
        LogUtils.d(TAG, "onResp---resp.getType=" + resp.getType());
        // Only pay responses are handled; other response types leave the activity open.
        if ( resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX ) {
            // Maps the SDK error code to a message: for example, -2 gives the cancellation text,
            // and any code not listed falls to the generic failure text.
            switch (resp.errCode) {
                case 0:
                    result = "支付成功";
                    break;
                case -1:
                    result = "支付失败";
                    break;
                case -2:
                    result = "您取消了支付";
                    break;
                case -4:
                    result = "认证失败";
                    break;
                default:
                    result = "支付失败";
                    break;
            }
            if (!TextUtils.isEmpty(result)) {
                ToastUtils.showShort( result );
            }
            // Closes this result screen after the message, returning the user to the previous
            // screen.
            onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (wxAPI != null) {
            wxAPI.unregisterApp();
            wxAPI.detach();
        }
    }
}
