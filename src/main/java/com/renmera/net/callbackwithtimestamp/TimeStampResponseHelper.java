/*
 * Builds TimeStampResponse objects from raw bodies and delivers results to a TimeStampCallBack.
 * Success data is converted to the callback's captured type, while system and ordinary errors run
 * action or toast handling before the error hook. Every delivery method returns early when the
 * callback or response is null.
 */
package com.renmera.net.callbackwithtimestamp;

import android.text.TextUtils;

import com.renmera.net.api.ApiRequest;
import com.renmera.net.api.ApiResponse;
import com.renmera.net.response.ApiResponseHelper;
import com.renmera.sdk.common.tools.json.JsonUtils;
import com.renmera.sdk.common.app.AppContextHolder;
import com.renmera.sdk.common.utils.LogUtils;
import com.renmera.sdk.common.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class TimeStampResponseHelper extends ApiResponseHelper{
    /**
     * valueError fills both msg and resultmessage, and dealWithError later toasts the
     * resultmessage.
     */
    public static TimeStampResponse getApiResponse(JSONObject jsonObject, String msgres, int code, String valueError, long responseTimeStamp, int act) {
        TimeStampResponse response = new TimeStampResponse();
        response.setStrData(msgres);
        response.setData(jsonObject);
        response.setCode(code);
        response.setMsg(valueError);
        response.setAct(act);
        response.setResultmessage(valueError);
        response.setResponseTimeStamp(responseTimeStamp);
        return response;
    }

    public static void dealWithSuccess(TimeStampCallBack callBack, ApiResponse apiResponse, AnalysisBean analysisBean) {
        if (callBack == null || apiResponse == null) {

            return;
        }

        String data = apiResponse.getStrData();
        // An empty or null body ends here without calling any hook, so the caller hears nothing.
        if (TextUtils.isEmpty(data)) {

            return;
        }

        // mType is compared by identity. String gets the raw text. JSONObject, which is also the
        // type for callbacks without a type argument, gets a fresh JSONObject; its parse failure
        // is only logged and no hook is called. Any other type goes through JsonUtils.deserialize.
        if (callBack.mType == String.class) {
            callBack.onSuccessWithResponseTimeStamp(data, analysisBean);
        } else if (callBack.mType == JSONObject.class) {
            try {
                callBack.onSuccessWithResponseTimeStamp(new JSONObject(data), analysisBean);
            } catch (JSONException e) {
                LogUtils.e("ApiResponseHelper", "=============dealWithSuccess ex = " + e);
            }
        } else {
            Object obj = JsonUtils.deserialize(data, callBack.mType);
            callBack.onSuccessWithResponseTimeStamp(obj, analysisBean);
        }
    }

    public static void dealWithSystemError(TimeStampCallBack callBack, ApiResponse apiResponse, AnalysisBean analysisBean) {
        if (callBack == null || apiResponse == null) {

            return;
        }
        // A non-negative act selects action handling; a negative act, including the -1 default set
        // when the body has none, falls back to code handling.
        if (apiResponse.getAct() >= 0) {
            dealWithByAction(apiResponse);
        } else {
            dealWithByCode(apiResponse);
        }

        callBack.onErrorWithResponseTimeStamp(apiResponse, analysisBean);
    }

    public static void dealWithError(TimeStampCallBack callBack, ApiRequest apiRequest, ApiResponse apiResponse,AnalysisBean analysisBean) {
        if (callBack == null || apiResponse == null) {
            return;
        }
        if (apiResponse.getAct() >= 0) {
            dealWithByAction(apiResponse);
        } else {
            int code = apiResponse.getCode();
            String resultMsg = apiResponse.getResultmessage();
            // A toast appears only when the API enables it, needShowTost accepts the code and the
            // message is non-empty.
            if (apiRequest.getApiInfo().isNeedTost() && needShowTost(code)
                    && !TextUtils.isEmpty(resultMsg)) {
                ToastUtils.showLong(resultMsg, AppContextHolder.getApplicationContext());
            }
        }

        callBack.onErrorWithResponseTimeStamp(apiResponse,analysisBean);
    }

}
