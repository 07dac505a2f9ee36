/*
 * Receives OkHttp results on a network thread, parses the JSON body into an ApiResponse and sends
 * it as a Message to the main looper. There, handleMessage dispatches to ApiResponseHelper and the
 * ApiCallback. Three message kinds flow through: 4 for a parsed reply, 6 for a body that failed to
 * parse, and 7 for a transport failure. The callBack field is shared between threads: onFailure
 * clears it on cancellation, and later steps then skip the callback. Replies from hosts other than
 * the CDN also feed their Date header into the app's clock sync.
 */
package com.renmera.net.response;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.renmera.net.ApiCallback;
import com.renmera.net.event.NetEvents;
import com.renmera.net.api.ApiRequest;
import com.renmera.net.api.ApiResponse;
import com.renmera.sdk.common.event.bus.EventBus;
import com.renmera.sdk.common.time.TimeUtils;
import com.renmera.sdk.common.app.AppContextHolder;
import com.renmera.sdk.common.network.NetworkStatusHelper;
import com.renmera.sdk.common.utils.LogUtils;
import com.renmera.sdk.common.utils.StringUtils;
import com.renmera.sdk.common.utils.ToastUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 1，主要处理主线程处理请求返回结果的事件，然后进行进一步的派发。
 * 2，onFailure 比较特殊的失败回调。 仅仅用于网络请求的失败，或者网络请求取消。
 */
public class ResponseHandler extends Handler implements Callback {

    public static final String TAG = "a";

    /**
     * Set to null when the call is cancelled. Later uses check for null or pass it to helpers that
     * return early on null.
     */
    private ApiCallback callBack;
    private Request request;
    private ApiRequest apiRequest;
    private String url;
    private Object params;


    /**
     * Binding to the main looper makes handleMessage, and with it each callback and toast, run on
     * the main thread. The URL and data parameters are read once here for logging and error
     * events, so apiRequest must be non-null.
     */
    public ResponseHandler(ApiCallback apiCallback, Request request, ApiRequest apiRequest) {
        // main thread Looper This .
        super(Looper.getMainLooper());
        this.callBack = apiCallback;
        this.request = request;
        this.apiRequest = apiRequest;
        this.url = apiRequest.getApiInfo().getUrl();
        this.params = apiRequest.getDataParams();
    }


    @Override
    public void onFailure(Call call, IOException e) {
        // A cancelled call gets no failure callback or event. Clearing callBack also stops a
        // response that arrives later from reaching the caller.
        if (call.isCanceled()) {
            /**
             * 当请求取消之后，回调还是会执行,这样子可以把回调设置为null，这样子的话就不可以回到回调
             */
            callBack = null;
        } else {
            // back to Main Thread
            obtainMessage(7, new NetEvents.RequestFailureEvent(apiRequest, null, e, url)).sendToTarget();

        }

        // 记录
        if (e != null) {
            LogUtils.i(TAG, "=======================onFailure e = " + e.getMessage());
        }

    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {


        if (response != null) {
            Request responseRequest = response.request();
            boolean isCDN = false;
            // Replies from the two listed image and CDN hosts are left out of clock sync.
            if (responseRequest != null && responseRequest.url() != null && responseRequest.url().host() != null) {
                String host = responseRequest.url().host();
                if ("cdn.gymapp.example".equalsIgnoreCase(host) || "img.gymapp.example".equalsIgnoreCase(host)) {
                    isCDN = true;
                }
            }
            if (!isCDN) {
                String date = response.header("Date");

                if (!TextUtils.isEmpty(date)) {
                    try {
                        // A missing or unparsable Date header leaves the clock untouched, and
                        // parse errors are printed and swallowed. Only hosts ending in the listed
                        // domain suffix update it.
                        long updateTime = TimeUtils.parseHttpHeaderDate(date);
                        if (responseRequest.url().host().endsWith("gymapp.example")) {
                            TimeUtils.syncTime(updateTime);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }


        }


        // callBack is null after a cancel in onFailure or when none was given; the response is then
        // closed unread.
        if (callBack == null) {
            response.close();
            return;
        }
        if (response.body() == null) {
            return;
        }

        // The body can be read only once, so the text is kept for both parsing and the
        // ApiResponse.
        String requestResult = response.body().string();

        if (LogUtils.DEBUG) {
            LogUtils.i(TAG, "================request url \n " + url + (apiRequest.getApiInfo().getUrlPackageMap() == null ? "" : apiRequest.getApiInfo().getUrlPackageMap()));

            if (params != null) {
                LogUtils.i(TAG, "================request param \n" + params.toString());
            }
            LogUtils.i(TAG, "================request callback:  \n" + requestResult);
        }


        // A reply without a code field keeps TOAST_NUM_MAX, so it is treated as a business error
        // in the toast range. For example, {"msg":"x"} reaches dealWithError and may toast "x".
        int code = ApiResponseHelper.TOAST_NUM_MAX;

        String resultMessage = "";

        String msg = "";

        //接口动作协议
        int act = -1;

        try {

            // A body that is not a JSON object throws here and lands in the catch. It is reported
            // as message 6 with the default code, msg and act.
            JSONObject jsonObject = new JSONObject(requestResult);

            //错误码
            if (jsonObject.opt("code") != null) {
                code = jsonObject.optInt("code");
            }

            ApiResponse result;

            // act stays -1 when absent, which makes the error paths decide by code rather than by
            // action.
            if (jsonObject.opt("act") != null) {
                act = jsonObject.optInt("act");
            }



            //错误请求信息
            if (jsonObject.opt("errorMessage") != null) {
                resultMessage = jsonObject.optString("errorMessage");
            }

            //服务返回信息
            if (jsonObject.opt("msg") != null) {
                msg = jsonObject.optString("msg");
            }

            //是否需要更新app
            String isMandatoryUpdate = "";
            if (jsonObject.opt("isMandatoryUpdate") != null) {
                isMandatoryUpdate = jsonObject.optString("isMandatoryUpdate");
            }

            // Without a mandatory-update flag, the error message stays separate from msg; with
            // one, msg is copied into both.
            if (StringUtils.isEmpty(isMandatoryUpdate)) {
                result = ApiResponseHelper.getApiResponse(jsonObject, requestResult, code, msg, resultMessage, act);
            } else {
                result = ApiResponseHelper.getApiResponse(jsonObject, requestResult, code, msg, act, isMandatoryUpdate);
            }

            // Hands the parsed reply to the main thread; no callback runs on this network thread.
            obtainMessage(4, new NetEvents.ResponseEvent(apiRequest, result)).sendToTarget();


        } catch (Exception e) {

            ApiResponse result = ApiResponseHelper.getApiResponse(null, requestResult, code, msg, act);
            obtainMessage(6, new NetEvents.ResponseErrorEvent(apiRequest, result, e, url)).sendToTarget();

            e.printStackTrace();
        } finally {
            LogUtils.i(TAG, "==============response close");
            // The response is closed after parsing, whether it succeeded or failed.
            response.close();
        }

    }


    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // The what values must match those sent by onFailure and onResponse; other values are
        // ignored.
        switch (msg.what) {
            case 4:
                NetEvents.ResponseEvent result = (NetEvents.ResponseEvent) msg.obj;

                handleResult(result);
                break;

            case 6:
                NetEvents.ResponseErrorEvent errorEvent = (NetEvents.ResponseErrorEvent) msg.obj;
                if (errorEvent != null) {
                    // The parse error is posted to EventBus before the callback sees onError.
                    EventBus.getInstance().post(errorEvent);
                    ApiResponseHelper.dealWithError(callBack, apiRequest, errorEvent.getApiResponse());
                }

                break;

            case 7:
                NetEvents.RequestFailureEvent failureEvent = (NetEvents.RequestFailureEvent) msg.obj;

                if (failureEvent != null) {
                    // The toast appears only when no network is available; other transport
                    // failures reach the caller through onFailure alone.
                    if (!NetworkStatusHelper.hasNetworkAvailable()) {
                        ToastUtils.showLong("啊哦，网络出问题了，请检查您的网络连接~", AppContextHolder.getApplicationContext());
                    }
                    if (callBack != null) {
                        callBack.onFailure(apiRequest, callBack, request);
                    }
                    // A fresh event with the same request, exception and URL is posted after the
                    // callback runs.
                    EventBus.getInstance().post(new NetEvents.RequestFailureEvent(apiRequest, null, failureEvent.getException(), url));
                }
                break;
            default:
                break;
        }
    }

    private void handleResult(NetEvents.ResponseEvent result) {
        if (result == null || result.getApiResponse() == null) {
            return;
        }
        ApiResponse apiResponse = result.getApiResponse();

        int code = apiResponse.getCode();


        // Exceptions from deserialization or from the caller's onSuccess code are caught here,
        // posted as a ResultParseErrorEvent and turned into an error callback.
        try {
            dealWith(apiResponse, code);
        } catch (Exception e) {
            //解析时候出现错误信息
            NetEvents.ResultParseErrorEvent errorEvent = new NetEvents.ResultParseErrorEvent(apiRequest, apiResponse, url, callBack.mType, e);

            EventBus.getInstance().post(errorEvent);
            ApiResponseHelper.dealWithError(callBack, apiRequest, apiResponse);
            e.printStackTrace();
        }

    }


    /**
     * 用户处理在成功处理结果后处理结果，触发回调!
     */
    private void dealWith(ApiResponse apiResponse, int code) {

        // Order matters: 200 is positive, so testing for success first keeps it off the
        // business-error path. Negative codes go to system handling, and other positive ones to
        // business errors.
        if (ApiResponseHelper.isSuccess(code)) {
            ApiResponseHelper.dealWithSuccess(callBack, apiResponse);
        } else if (ApiResponseHelper.isSystemError(code)) {
            ApiResponseHelper.dealWithSystemError(callBack, apiResponse);
        } else {
            ApiResponseHelper.dealWithError(callBack, apiRequest, apiResponse);
        }

    }
}
