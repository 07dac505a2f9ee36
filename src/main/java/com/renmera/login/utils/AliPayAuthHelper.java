/*
 * Runs the Alipay authorization flow for a page bridge. aliPayAuth checks that the Alipay app is
 * installed and asks the server for an auth string using the stored clientId. It then calls the
 * SDK's blocking authV2 on a new thread. The result map, with the target id and client id added,
 * is posted back to the UI thread, parsed into AuthResult and sent as JSON to an
 * IJSbridgeCallback. Without the app, it shows a tip and logs a failed bind.
 */
package com.renmera.login.utils;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.AuthTask;
import com.alipay.sdk.app.EnvUtils;
import com.common.business.config.H5Config;
import com.common.business.businessrouter.IJSbridgeCallback;
import com.common.business.util.CommonUtil;
import com.renmera.login.account.AccountApi;
import com.renmera.login.model.bean.AliOauthResult;
import com.renmera.login.model.bean.AuthResult;
import com.renmera.net.ApiCallback;
import com.renmera.sdk.common.preference.PreferenceStore;

import java.util.Map;

/**
 * 支付宝授权帮助类
 */
public class AliPayAuthHelper {

    public static void aliPayAuth(Activity activity, Object callback) {
        if (CommonUtil.isAliPayAppInstall(activity)) {
            String clientId = PreferenceStore.getInstance().getString("clientId");
            AccountApi.INSTANCE.aliOauth(clientId, new ApiCallback<AliOauthResult>() {
                @Override
                public void onSuccess(AliOauthResult result) {
                    String auth_str = result.getData().getAuth_str();
                    String target_id =result.getData().getTarget_id();

                    // An empty auth string ends the flow quietly: there is no SDK call and no
                    // callback.
                    if (TextUtils.isEmpty(auth_str)){
                        return;
                    }

                    Runnable authRunnable = new Runnable() {
                        @Override
                        public void run() {
                            //正式环境
                            EnvUtils.setEnv(EnvUtils.EnvEnum.ONLINE);
                            // 构造AuthTask 对象
                            AuthTask authTask = new AuthTask(activity);
                            // 调用授权接口，获取授权结果
                            final Map<String, String> result = authTask.authV2(auth_str, false);
                            // Adds the ids under the same keys AuthResult reads, so they reach the
                            // page along with the parsed result.
                            result.put(H5Config.ALITARGETID,target_id);
                            result.put(H5Config.ALICLIENTID,clientId);
                            // The callback is handed back on the UI thread because the auth call
                            // ran on a worker thread.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    handleMessage(result,callback);
                                }
                            });
                        }
                    };
                    Thread authThread = new Thread(authRunnable);
                    authThread.start();

                }
            });
        } else {
            CommonUtil.TipError(activity,"未安装支付宝");
            // Logged as a failed bind from settings with the not-install code and message, which
            // also stops the bind timer.
            LogHelper.logBindResult("alipay", "settings", false, LogHelper.LOGIN_ERROR_CODE_NOT_INSTALL, LogHelper.LOGIN_ERROR_MSG_NOT_INSTALL);
        }

    }

    /**
     * Builds AuthResult with quote stripping on and sends its JSON to the callback on success and
     * failure alike; only the log line differs. A callback that is not an IJSbridgeCallback gets
     * nothing.
     */
    private static void handleMessage(Map<String, String> result, Object callback) {
        AuthResult authResult = new AuthResult(result, true);
        String resultStatus = authResult.getResultStatus();

        // resultStatus 为“9000”且 result_code 为“200”时代表授权成功
        if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
            if (callback instanceof IJSbridgeCallback)
            ((IJSbridgeCallback)callback).callback(JSONObject.toJSON(authResult));
        } else {
            // 其他状态值则为授权失败
            Log.d("AliPayAuthHelper", "授权失败");
            // The page is told too, with the status it can read the failure from.
            if (callback instanceof IJSbridgeCallback)
            ((IJSbridgeCallback)callback).callback(JSONObject.toJSON(authResult));
        }
    }
}
