/*
 * Runs one payment for the channel named in the launch intent and finishes with a result intent
 * for the caller. onCreate picks Alipay or WeChat. Alipay's answer is read on a worker thread and
 * turned into a result on the UI thread. WeChat's answer arrives through onNewIntent, passes
 * through WxHandler into PayCenter.wxErrCode, and is read in onResume once the user is back. The
 * WeChat path resets wxErrCode and sets wxHandler on PayCenter before it sends the request, and
 * each outcome ends in answer.
 */
package com.renmera.renmera_pay_center;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.renmera.renmera_pay_center.bean.PayResult;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Pays an order with the payer of its channel, from the pay parameters the gateway answered
 * (AppExtra): Alipay's order string through PayTask, WeChat's prepay parameters through a PayReq.
 * Answers PayCenter.REQUEST_CODE_PAYMENT with pay_result (success, cancel or fail), error_msg and
 * extra_msg.
 */
public class PayCenterActivity extends Activity {

    /**
     * wxErrCode while WeChat has not answered.
     */
    private static final int WX_NO_ANSWER = -10;

    private IWXAPI wxApi;
    private boolean wxPaying;
    /**
     * Copied from wxPaying in onPause. The onResume that follows onCreate, before WeChat has
     * opened, therefore does nothing; only a resume after leaving with a request pending reads the
     * answer.
     */
    private boolean leftForWx;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String channelKey = getIntent().getStringExtra("channelKey");
        String appExtra = getIntent().getStringExtra("AppExtra");
        // Recorded on PayCenter before the channel is checked, so an invalid key is stored too.
        PayCenter.getInstance().currentChannel = channelKey;
        if (PayCenter.CHANNEL_ALIPAY.equals(channelKey)) {
            payWithAlipay(appExtra);
        } else if (PayCenter.CHANNEL_WX.equals(channelKey)) {
            payWithWx(appExtra);
        } else {
            // An unknown or missing channel key fails at once, with the key as extra_msg.
            answer("fail", "invalid_channel", channelKey);
        }
    }

    /**
     * PayTask waits for the payer, so it runs off the main thread.
     */
    private void payWithAlipay(final String orderInfo) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final PayResult payResult = new PayResult(new PayTask(PayCenterActivity.this).pay(orderInfo, true));
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String status = payResult.getResultStatus();
                        // Only 9000 and 6001 are matched. 8000, an unparsed answer (null status)
                        // and any other code all end as fail, with Alipay's memo as extra_msg.
                        if (TextUtils.equals(status, "9000")) {
                            answer("success", "", payResult.getMemo());
                        } else if (TextUtils.equals(status, "6001")) {
                            answer("cancel", "user_cancelled", payResult.getMemo());
                        } else {
                            answer("fail", "channel_returns_fail", payResult.getMemo());
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * appExtra holds WeChat's prepay parameters: appid, partnerid, prepayid, package, noncestr,
     * timestamp, sign.
     */
    private void payWithWx(String appExtra) {
        PayReq req = new PayReq();
        try {
            // A string that is not JSON, or one missing any of the keys, throws JSONException and
            // ends as invalid_credential.
            JSONObject params = new JSONObject(appExtra);
            req.appId = params.getString("appid");
            req.partnerId = params.getString("partnerid");
            req.prepayId = params.getString("prepayid");
            req.packageValue = params.getString("package");
            req.nonceStr = params.getString("noncestr");
            req.timeStamp = params.getString("timestamp");
            req.sign = params.getString("sign");
        } catch (JSONException e) {
            answer("fail", "invalid_credential", appExtra);
            return;
        }
        PayCenter center = PayCenter.getInstance();
        center.wxAppId = req.appId;
        wxApi = WXAPIFactory.createWXAPI(this, req.appId);
        if (!wxApi.isWXAppInstalled()) {
            answer("fail", "wx_app_not_installed", "未安装微信客户端");
            return;
        }
        wxApi.registerApp(req.appId);
        // Reset before sending, so a code left by an earlier payment is not read. If WeChat never
        // answers, onResume still sees WX_NO_ANSWER and reports cancel.
        center.wxErrCode = WX_NO_ANSWER;
        center.wxHandler = new WxHandler();
        // wxPaying stays false unless WeChat accepted the request, which keeps onNewIntent and
        // onPause from acting on a failed send.
        wxPaying = wxApi.sendReq(req);
        if (!wxPaying) {
            answer("fail", "wx_request_fail", "");
        }
    }

    /**
     * WeChat's answer, handed on to this activity.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (wxPaying) {
            // handleIntent hands the answer to WxHandler.onResp, which stores errCode in PayCenter
            // for onResume.
            wxApi.handleIntent(intent, PayCenter.getInstance().wxHandler);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        leftForWx = wxPaying;
    }

    /**
     * Back from WeChat: without an answer from WeChat the user came back without paying.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!leftForWx) {
            return;
        }
        // For example, 0 gives success, -2 or -10 gives cancel, and -1 gives fail with "-1" as
        // extra_msg.
        int code = PayCenter.getInstance().wxErrCode;
        if (code == 0) {
            answer("success", "", "");
        } else if (code == -2 || code == WX_NO_ANSWER) {
            answer("cancel", "user_cancelled", "");
        } else {
            answer("fail", "channel_returns_fail", String.valueOf(code));
        }
    }

    /**
     * The result code is RESULT_OK for every outcome; callers tell success, cancel and fail apart
     * by pay_result.
     */
    private void answer(String payResult, String errorMsg, String extraMsg) {
        Intent data = new Intent();
        data.putExtra("pay_result", payResult);
        data.putExtra("error_msg", errorMsg);
        data.putExtra("extra_msg", extraMsg);
        setResult(RESULT_OK, data);
        finish();
    }
}
