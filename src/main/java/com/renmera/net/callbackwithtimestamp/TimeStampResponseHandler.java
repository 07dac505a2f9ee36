/*
 * Receives OkHttp results on a background thread and wraps each outcome with an AnalysisBean
 * holding the receive time. It hands each outcome to the main thread through this Handler's
 * message queue. onFailure posts message 7 unless the call was cancelled; onResponse posts 4 when
 * the body parses as a JSON object and 6 when it does not. handleMessage then posts bus events and
 * routes to TimeStampResponseHelper, which invokes the TimeStampCallBack on the main thread. The
 * callBack field is shared by both threads: clearing it on cancellation makes onResponse close the
 * body and deliver nothing.
 */
package com.renmera.net.callbackwithtimestamp;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.renmera.net.event.NetEvents;
import com.renmera.net.api.ApiRequest;
import com.renmera.net.api.ApiResponse;
import com.renmera.net.callbackwithtimestamp.message.TimeStampCommonExceptionMessage;
import com.renmera.net.callbackwithtimestamp.message.TimeStampExceptionJsonMessage;
import com.renmera.net.callbackwithtimestamp.message.TimeStampRequestFailMessage;
import com.renmera.net.response.ApiResponseHelper;
import com.renmera.sdk.common.app.AppContextHolder;
import com.renmera.sdk.common.event.bus.EventBus;
import com.renmera.sdk.common.network.NetworkStatusHelper;
import com.renmera.sdk.common.utils.LogUtils;
import com.renmera.sdk.common.utils.ToastUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class TimeStampResponseHandler extends Handler implements okhttp3.Callback {

    public static final String TAG = "d";

    private TimeStampCallBack callBack;
    private Request request;
    private ApiRequest apiRequest;
    private Object params;
    private String url;

    /**
     * Binding to the main looper is what moves every callback invocation onto the UI thread; url
     * and params are copied out of apiRequest once, for logging and events.
     */
    public TimeStampResponseHandler(TimeStampCallBack callBack, Request request, ApiRequest apiRequest) {
        super(Looper.getMainLooper());
        this.callBack = callBack;
        this.request = request;
        this.apiRequest = apiRequest;
        this.url = apiRequest.getApiInfo().getUrl();
        this.params = apiRequest.getDataParams();
    }

    @Override
    public void onFailure(Call call, IOException e) {
        NetEvents.RequestFailureEvent requestFailureEvent = null;
        // A cancelled call drops the callback, so no message is posted and any later onResponse on
        // this handler returns early.
        if (call.isCanceled()) {
            callBack = null;
        } else {
            TimeStampRequestFailMessage timeStampRequestFailMessage = new TimeStampRequestFailMessage();
            requestFailureEvent = new NetEvents.RequestFailureEvent(apiRequest, null, e, url);
            AnalysisBean analysisBean = new AnalysisBean();
            // Failures are also timestamped, at the moment OkHttp reports the error.
            analysisBean.setResponseTimeStamp(System.currentTimeMillis());
            timeStampRequestFailMessage.setAnalysisBean(analysisBean);
            timeStampRequestFailMessage.setResquestFail(requestFailureEvent);
            obtainMessage(7, timeStampRequestFailMessage).sendToTarget();
        }
        if (e != null) {
            LogUtils.i(TAG, "=======================onFailure e = " + e.getMessage());
        }
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        String responseString;
        TimeStampResponse timeStampResponse;
        // The timestamp is taken before the body is read or parsed, so it reflects arrival rather
        // than parsing time.
        long responseTimeStamp = System.currentTimeMillis();
        LogUtils.d("API调用时间戳：", "API-->end:" + responseTimeStamp);
        AnalysisBean analysisBean = new AnalysisBean();
        analysisBean.setResponseTimeStamp(responseTimeStamp);
        // Closing here releases the connection when nobody will consume the body.
        if (callBack == null) {
            response.close();
            return;
        }
        // string() reads the whole body into memory and can be called only once, which is why
        // every later branch reuses responseString.
        responseString = response.body().string();
        if (LogUtils.DEBUG) {
            LogUtils.i(TAG, "================request url " + url);
            if (params != null) {
                LogUtils.i(TAG, "================request param " + params.toString());
            }
            LogUtils.i(TAG, "================request callback: " + responseString);
        }
        // These defaults are used when a field is absent; act -1 later sends dealWithError to its
        // code and toast path instead of dealWithByAction.
        int code = ApiResponseHelper.TOAST_NUM_MAX;
        int act = -1;
        String msg = "";
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(responseString);
            if (jsonObject.opt("code") != null) {
                code = jsonObject.optInt("code");
            }
            if (jsonObject.opt("act") != null) {
                act = jsonObject.optInt("act");
            }
            if (jsonObject.opt("errorMessage") != null) {
                msg = jsonObject.optString("errorMessage");
            }
            // When both keys are present msg wins, e.g. {"errorMessage":"a","msg":"b"} gives msg
            // "b".
            if (jsonObject.opt("msg") != null) {
                msg = jsonObject.optString("msg");
            }
            // The code is not classified here; that happens on the main thread in dealWith.
            timeStampResponse = TimeStampResponseHelper.getApiResponse(jsonObject, responseString, code, msg, responseTimeStamp, act);
            NetEvents.ResponseEvent responseEvent = new NetEvents.ResponseEvent(apiRequest, timeStampResponse);
            TimeStampCommonExceptionMessage timeStampCommonExceptionMessage = new TimeStampCommonExceptionMessage();
            timeStampCommonExceptionMessage.setCommonException(responseEvent);
            timeStampCommonExceptionMessage.setAnalysisBean(analysisBean);
            obtainMessage(4, timeStampCommonExceptionMessage).sendToTarget();
        } catch (Exception e) {
            TimeStampResponse apiResponse = TimeStampResponseHelper.getApiResponse(null, responseString, code, msg, responseTimeStamp, act);
            TimeStampExceptionJsonMessage timeStampExceptionJsonMessage = new TimeStampExceptionJsonMessage();
            NetEvents.ResponseErrorEvent exceptionJsonFormat = new NetEvents.ResponseErrorEvent(apiRequest, apiResponse, e, url);
            timeStampExceptionJsonMessage.setExceptionJsonFormat(exceptionJsonFormat);
            timeStampExceptionJsonMessage.setAnalysisBean(analysisBean);
            obtainMessage(6, timeStampExceptionJsonMessage).sendToTarget();
            e.printStackTrace();
        } finally {
            LogUtils.i(TAG, "==============response close");
            response.close();
        }
    }

    /**
     * Runs on the main thread. Message 4 reaches handleResult only when it carries a
     * TimeStampResponse. Message 6 posts the ResponseErrorEvent to the bus and then reports an
     * error. Message 7 toasts when no network is available, calls the failure hook if the callback
     * still exists, and posts a RequestFailureEvent.
     */
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        int what = msg.what;
        switch (what) {
            case 4:
                if (msg.obj instanceof TimeStampCommonExceptionMessage) {
                    TimeStampCommonExceptionMessage TImeStampCommonExceptionMessage = (TimeStampCommonExceptionMessage) msg.obj;
                    NetEvents.ResponseEvent commonException = TImeStampCommonExceptionMessage.getCommonException();
                    if (commonException.getApiResponse() instanceof TimeStampResponse) {
                        handleResult(commonException, TImeStampCommonExceptionMessage.getAnalysisBean());
                    }
                    return;
                }
                break;
            case 6:
                NetEvents.ResponseErrorEvent exceptionJsonFormat;
                if (msg.obj instanceof TimeStampExceptionJsonMessage) {
                    TimeStampExceptionJsonMessage timeSTampExceptionJsonMessage = (TimeStampExceptionJsonMessage) msg.obj;
                    exceptionJsonFormat = timeSTampExceptionJsonMessage.getExceptionJsonFormat();
                    if (exceptionJsonFormat != null) {
                        EventBus.getInstance().post(exceptionJsonFormat);
                        TimeStampResponseHelper.dealWithError(callBack, apiRequest, exceptionJsonFormat.getApiResponse(), timeSTampExceptionJsonMessage.getAnalysisBean());
                    }
                }
                break;
            case 7:
                if (msg.obj instanceof TimeStampRequestFailMessage) {
                    TimeStampRequestFailMessage timeStampRequestFailMessage = (TimeStampRequestFailMessage) msg.obj;
                    timeStampRequestFailMessage.getAnalysisBean().getResponseTimeStamp();
                    NetEvents.RequestFailureEvent resquestFail = timeStampRequestFailMessage.getResquestFail();
                    if (resquestFail != null) {
                        if (!NetworkStatusHelper.hasNetworkAvailable()) {
                            ToastUtils.showLong("啊哦，网络出问题了，请检查您的网络连接~", AppContextHolder.getApplicationContext());
                        }
                        if (callBack != null) {
                            callBack.onFailureWithResponseTimeStamp(apiRequest, callBack, request, timeStampRequestFailMessage.getAnalysisBean());
                        }
                        // A new event is built from the stored exception rather than reposting the
                        // one carried in the message.
                        EventBus.getInstance().post(new NetEvents.RequestFailureEvent(apiRequest, null, resquestFail.getException(), url));
                    }
                }
                break;
        }
    }

    /**
     * In debug builds, exceptions from dealWith propagate on the main thread. Otherwise they are
     * posted as a ResultParseErrorEvent with the callback's target type and reported through the
     * error hook, so a deserialization failure in dealWithSuccess ends in
     * onErrorWithResponseTimeStamp.
     */
    private void handleResult(NetEvents.ResponseEvent commonException, AnalysisBean analysisBean) {
        if (commonException == null || commonException.getApiResponse() == null) {
            return;
        }
        ApiResponse apiResponse = commonException.getApiResponse();
        int code = apiResponse.getCode();
        if (AppContextHolder.isDebug()) {
            dealWith(apiResponse, code, analysisBean);
        } else {
            try {
                dealWith(apiResponse, code, analysisBean);
            } catch (Exception e) {
                NetEvents.ResultParseErrorEvent exceptionEvent = new NetEvents.ResultParseErrorEvent(apiRequest, apiResponse, url, callBack.mType, e);
                EventBus.getInstance().post(exceptionEvent);
                TimeStampResponseHelper.dealWithError(callBack, apiRequest, apiResponse, analysisBean);
                e.printStackTrace();
            }
        }
    }

    /**
     * Dispatches on the code read from the body: success, system error, or any other code as an
     * ordinary error.
     */
    private void dealWith(ApiResponse apiResponse, int code, AnalysisBean analysisBean) {
        if (TimeStampResponseHelper.isSuccess(code)) {
            TimeStampResponseHelper.dealWithSuccess(callBack, apiResponse, analysisBean);
        } else if (TimeStampResponseHelper.isSystemError(code)) {
            TimeStampResponseHelper.dealWithSystemError(callBack, apiResponse, analysisBean);
        } else {
            TimeStampResponseHelper.dealWithError(callBack, apiRequest, apiResponse, analysisBean);
        }
    }
}
