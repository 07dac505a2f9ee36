/*
 * Turns a parsed server reply into callback calls and app-wide events. ResponseHandler builds an
 * ApiResponse through one of the getApiResponse overloads and sorts its code with isSuccess and
 * isSystemError. It then calls dealWithSuccess, dealWithSystemError or dealWithError on the main
 * thread. The error paths look at act first: a non-negative act goes through dealWithByAction.
 * Otherwise the code decides, either through dealWithByCode posting EventBus events or through a
 * toast for codes in the toast range. The range bounds are public mutable statics, so changing
 * them affects every later check.
 */
package com.renmera.net.response;

import android.text.TextUtils;

import com.renmera.net.ApiCallback;
import com.renmera.net.event.NetEvents;
import com.renmera.net.api.ApiRequest;
import com.renmera.net.api.ApiResponse;
import com.renmera.net.api.ErrorActionEnum;
import com.renmera.net.api.SystemErrorEnum;
import com.renmera.sdk.common.tools.json.JsonUtils;
import com.renmera.sdk.common.event.bus.EventBus;
import com.renmera.sdk.common.app.AppContextHolder;
import com.renmera.sdk.common.utils.LogUtils;
import com.renmera.sdk.common.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Apiy响应结果辅助类。
 */
public class ApiResponseHelper {

    public static final String TAG = "ApiResponseHelper";

    /**
     * 默认成功编码
     */
    public static int API_SUCCESS = 0;

    /**
     * 默认提示编码最小值
     */
    public static int TOAST_NUM_MIN = 1;

    /**
     * 默认提示编码最大值
     */
    public static int TOAST_NUM_MAX = 199999;

    /**
     * 默认不提示编码最小值
     */
    public static int TOAST_NO_NUM_MIN = 200000;

    /**
     * 默认不提示编码最大值
     */
    public static int TOAST_NO_NUM_MAX = 299999;


    /**
     * Only codes 0 and 200 count as success.
     */
    public static boolean isSuccess(int code) {
        return (code == 0) || (200 == code);
    }

    /**
     * Any positive code counts, including 200, so callers must test isSuccess first, as
     * ResponseHandler.dealWith does.
     */
    public static boolean isBusinessError(int code) {
        return code > 0;
    }

    /**
     * Negative codes are the ones ResponseHandler.dealWith routes to dealWithSystemError.
     */
    public static boolean isSystemError(int code) {
        return code < 0;
    }

    /**
     * Both bounds are inclusive: with the defaults, 1 and 199999 return true, while 0 and 200000
     * return false. ResponseHandler uses TOAST_NUM_MAX as the code when a reply has none, so such
     * replies fall inside the range.
     */
    public static boolean needShowTost(int code) {
        boolean need = false;
        if (code >= TOAST_NUM_MIN && code <= TOAST_NUM_MAX) {
            need = true;
        }
        return need;
    }

    /**
     * Nothing is called back when either argument is null or the reply text is empty, so the
     * caller then gets neither onSuccess nor onError. The callback's declared mType picks what
     * onSuccess receives: the raw string, a JSONObject, or an object deserialized by JsonUtils.
     */
    public static void dealWithSuccess(ApiCallback callback, ApiResponse apiResponse) {
        if (callback == null || apiResponse == null) {
            return;
        }

        String strData = apiResponse.getStrData();

        //不需要解析
        if (TextUtils.isEmpty(strData)) {
            return;
        }

        if (callback.mType == String.class) {
            callback.onSuccess(strData);
        } else if (callback.mType == JSONObject.class) {
            // A malformed body for a JSONObject callback is only logged, and no error callback
            // follows.
            try {
                callback.onSuccess(new JSONObject(strData));
            } catch (JSONException e) {
                LogUtils.e(TAG,"=============dealWithSuccess ex = " + e);
            }

        } else {
            // Any exception from deserialization or from onSuccess propagates;
            // ResponseHandler.handleResult catches it and turns it into an error callback.
            callback.onSuccess(JsonUtils.deserialize(strData, callback.mType));
        }

    }

    /**
     * A non-negative act takes precedence over the code. Either way onError is called afterwards,
     * so any event is posted before the callback runs.
     */
    public static void dealWithSystemError(ApiCallback callback, ApiResponse apiResponse) {
        if (callback == null || apiResponse == null) {
            return;
        }
        if (apiResponse.getAct() >= 0) {
            dealWithByAction(apiResponse);
        } else {
            dealWithByCode(apiResponse);
        }
        callback.onError(apiResponse);
    }


    /**
     * On the branch with a negative act, request must be non-null, since its ApiInfo is read there
     * to decide whether to toast.
     */
    public static void dealWithError(ApiCallback callback, ApiRequest request, ApiResponse apiResponse) {
        if (callback == null || apiResponse == null) {
            return;
        }
        if (apiResponse.getAct() >= 0) {
            dealWithByAction(apiResponse);
        } else {
            int code = apiResponse.getCode();
            // A non-empty msg wins over the error message: errorMessage "a" with msg "b" shows
            // "b".
            String msg = apiResponse.getResultmessage();
            if (!TextUtils.isEmpty(apiResponse.getMsg())) {
                msg = apiResponse.getMsg();
            }
            // 如果需要弹框提示
            if (request.getApiInfo().isNeedTost()) {
                // 只有[TOAST_NUM_MIN, TOAST_NUM_MAX]区间的错误码需要提示
                if (needShowTost(code) && !TextUtils.isEmpty(msg)) {
                    // use toast to show msg
                    ToastUtils.showLong(msg, AppContextHolder.getApplicationContext());
                }
            }
        }
        callback.onError(apiResponse);
    }


    /**
     * Builds a reply holding the raw text, parsed object, code and error message; act and msg are
     * not set here.
     */
    public static ApiResponse getApiResponse(JSONObject jsonObject, String requestResult, int code, String resultMessage) {
        ApiResponse result = new ApiResponse();
        result.setStrData(requestResult);
        result.setData(jsonObject);
        result.setCode(code);
        result.setResultmessage(resultMessage);
        return result;
    }

    /**
     * Used by ResponseHandler when no mandatory-update flag is present, and keeps msg and the
     * error message separate.
     */
    public static ApiResponse getApiResponse(JSONObject jsonObject, String requestResult, int code, String msg, String resultMessage, int act) {
        ApiResponse result = new ApiResponse();
        result.setStrData(requestResult);
        result.setData(jsonObject);
        result.setCode(code);
        result.setAct(act);
        result.setResultmessage(resultMessage);
        result.setMsg(msg);
        return result;
    }

    /**
     * Used on the parse-failure path, where the JSON object is null and no error message is set.
     */
    public static ApiResponse getApiResponse(JSONObject jsonObject, String requestResult, int code, String msg, int act) {
        ApiResponse result = new ApiResponse();
        result.setStrData(requestResult);
        result.setData(jsonObject);
        result.setCode(code);
        result.setAct(act);
        result.setMsg(msg);
        return result;
    }

    /**
     * The error message is also filled from msg, so the server's errorMessage value is not kept on
     * this path.
     */
    public static ApiResponse getApiResponse(JSONObject jsonObject, String requestResult, int code, String msg, int act, String isMandatoryUpdate) {
        ApiResponse result = new ApiResponse();
        result.setStrData(requestResult);
        result.setData(jsonObject);
        result.setCode(code);
        result.setIsMandatoryUpdate(isMandatoryUpdate);
        result.setAct(act);
        result.setMsg(msg);
        result.setResultmessage(msg);
        return result;
    }


    /**
     * Maps the code to a SystemErrorEnum and posts the matching event. The dialog-tips and
     * risk-control codes both post ShowDialogTipsEvent, and a code matching no branch posts
     * nothing.
     */
    protected static void dealWithByCode(ApiResponse apiResponse) {

        SystemErrorEnum systemError = SystemErrorEnum.createWithCode(apiResponse.getCode());
        /**
         * action小于0 的错误协议处理
         */
        if (systemError.equals(SystemErrorEnum.ERROR_TOKEN_FAIL)) {
            LogUtils.i(TAG, "================SystemErrorTokenFailEvent");
            EventBus.getInstance().post(new NetEvents.TokenFailEvent(apiResponse));
        } else if (systemError.equals(SystemErrorEnum.ERROR_DANGEROUS_USER)) {
            LogUtils.i(TAG, "================SystemErrorDangerousUserEvent");
            EventBus.getInstance().post(new NetEvents.DangerousUserEvent());

        } else if (systemError.equals(SystemErrorEnum.ERROR_NEED_UPDATA_APP)) {
            LogUtils.i(TAG, "================SystemErrorUpdateAppEvent");
            EventBus.getInstance().post(new NetEvents.UpdateAppEvent(apiResponse));

        } else if (systemError.equals(SystemErrorEnum.ERROR_SHOW_DIALOG_TIPS)) {
            LogUtils.i(TAG, "================SystemErrorShowDialogTips");
            EventBus.getInstance().post(new NetEvents.ShowDialogTipsEvent(apiResponse));
        }else if (systemError.equals(SystemErrorEnum.ERROR_RISK_CONTROL)) {
            LogUtils.i(TAG, "================ERROR_RISK_CONTROL--SystemErrorShowDialogTips");
            EventBus.getInstance().post(new NetEvents.ShowDialogTipsEvent(apiResponse));
        }else if (systemError.equals(SystemErrorEnum.ERROR_RISK_CONTROL_VOICE_VERIFY)) {
            LogUtils.i(TAG, "================ERROR_RISK_CONTROL_VOICE_VERIFY--RiskControlError");
            EventBus.getInstance().post(new NetEvents.RiskControlEvent(apiResponse));
        }
    }

    /**
     * Mirrors dealWithByCode for the act value, adding a toast action that posts no event and
     * shows the message directly.
     */
    protected static void dealWithByAction(ApiResponse apiResponse) {
        ErrorActionEnum actionEnum = ErrorActionEnum.createWithCode(apiResponse.getAct());
        if (actionEnum.equals(ErrorActionEnum.ACTION_RE_LOGIN)) {
            LogUtils.i(TAG, "================SystemErrorTokenFailEvent ACTION_RE_LOGIN");
            EventBus.getInstance().post(new NetEvents.TokenFailEvent(apiResponse));
        } else if (actionEnum.equals(ErrorActionEnum.ACTION_CLOSE_APP)) {
            LogUtils.i(TAG, "================SystemErrorDangerousUserEvent ACTION_CLOSE_APP");
            EventBus.getInstance().post(new NetEvents.DangerousUserEvent());

        } else if (actionEnum.equals(ErrorActionEnum.ACTION_NEED_UPDATA_APP)) {
            LogUtils.i(TAG, "================SystemErrorUpdateAppEvent ACTION_NEED_UPDATA_APP");
            EventBus.getInstance().post(new NetEvents.UpdateAppEvent(apiResponse));

        } else if (actionEnum.equals(ErrorActionEnum.ACTION_SHOW_DIALOG_TIPS)) {
            LogUtils.i(TAG, "================SystemErrorShowDialogTips ACTION_SHOW_DIALOG_TIPS");
            EventBus.getInstance().post(new NetEvents.ShowDialogTipsEvent(apiResponse));
        }else if (actionEnum.equals(ErrorActionEnum.ACTION_RISK_CONTROL)) {
            LogUtils.i(TAG, "================SystemErrorShowDialogTips ACTION_RISK_CONTROL");
            EventBus.getInstance().post(new NetEvents.ShowDialogTipsEvent(apiResponse));
        }else if (actionEnum.equals(ErrorActionEnum.ACTION_TOAST)) {
            LogUtils.i(TAG, "================SystemErrorShowDialogTips ACTION_TOAST");
            String msg = apiResponse.getResultmessage();
            // The toast is skipped when msg is empty or is the literal string "null".
            if (!TextUtils.isEmpty(apiResponse.getMsg()) && !"null".equals(apiResponse.getMsg())) {
                ToastUtils.showLong(apiResponse.getMsg(), AppContextHolder.getApplicationContext());
            }
        }else if (actionEnum.equals(ErrorActionEnum.ACTION_RISK_CONTROL_VOICE_VERIFY)) {
            LogUtils.i(TAG, "================SystemErrorShowDialogTips ACTION_RISK_CONTROL_VOICE_VERIFY");

            EventBus.getInstance().post(new NetEvents.RiskControlEvent(apiResponse));
        }
    }
}
