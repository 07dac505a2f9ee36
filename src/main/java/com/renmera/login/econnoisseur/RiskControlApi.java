/*
 * Sends the login risk check to the platform API and relays the outcome to the caller's callback.
 * Empty identifiers are left out of the request. A successful result with data is logged through
 * LeoLog before being forwarded. RiskControlApiInfo sets the host, signing and JSON body used for
 * this call.
 */
package com.renmera.login.econnoisseur;

import android.text.TextUtils;

import com.common.business.config.H5Config;
import com.renmera.log.LeoLog;
import com.renmera.login.econnoisseur.bean.RiskControlBean;
import com.renmera.net.ApiCallback;
import com.renmera.net.api.ApiInfo;
import com.renmera.net.api.ApiRequest;
import com.renmera.net.api.ApiResponse;
import com.renmera.net.api.ContentTypeEnum;
import com.renmera.net.request.RequestFactory;

import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 风控接口
 */

public final class RiskControlApi {

    /**
     * Returns the Call from RequestFactory.post; callBack must be non-null because every outcome
     * is forwarded to it.
     */
    public static Call verifyUserAndDevice(final String phone,
                                         String openId, String unionId,
                                         final ApiCallback<RiskControlBean> callBack) {
        RiskControlApiInfo apiInfo = new RiskControlApiInfo("lens/conduct/app/api/dubbo/v1/rights/verifyUserAndDevice");
        HashMap<String, Object> params = new HashMap<>();
        // isWXPubLogin is always sent as 0, while phone, openId and unionId are sent only when
        // non-empty.
        params.put("isWXPubLogin", 0);
        if (!TextUtils.isEmpty(phone)) {
            params.put("phone", phone);
        }
        if (!TextUtils.isEmpty(openId)) {
            params.put("openId", openId);
        }
        if (!TextUtils.isEmpty(unionId)) {
            params.put("unionId", unionId);
        }
        return RequestFactory.getInstance().post(apiInfo, params, new ApiCallback<RiskControlBean>() {
            @Override
            public void onSuccess(RiskControlBean riskControlBean) {
                // Only a result carrying data is logged, but callBack.onSuccess is called in every
                // case, including with a null bean.
                if (riskControlBean != null && riskControlBean.getData() != null) {
                    JSONObject json = new JSONObject();
                    try {
                        json.put("msg", riskControlBean.getData().getMessage());
                        json.put("allowLogin", riskControlBean.getData().isAllowLogin());
                    } catch (JSONException e) {
                        // A JSONException leaves the partly filled object, which is still logged.
                        e.printStackTrace();
                    }
                    LeoLog.logBusiness("LoginRiskControl", "result", json);
                }
                callBack.onSuccess(riskControlBean);
            }

            @Override
            public void onError(ApiResponse apiResponse) {
                // Errors and failures pass to the caller unchanged.
                callBack.onError(apiResponse);
            }

            @Override
            public void onFailure(ApiRequest apiRequest, ApiCallback apiCallback, Request response) {
                callBack.onFailure(apiRequest, apiCallback, response);
            }
        });
    }
    public static class RiskControlApiInfo extends ApiInfo {

        public RiskControlApiInfo(String apiName) {
            super(apiName);
        }

        @Override
        public void init() {
            // Signed JSON requests to the platform host, without the common parameters.
            this.host = H5Config.HOST_PLATFORM_API;
            needCommonParams = false;
            needSign = true;
            contentType = ContentTypeEnum.JSON;
        }

        @Override
        public String toString() {
            return "ApiInfo{" +
                    "apiName='" + apiName + '\'' +
                    ", method='" + method.getMethod() + '\'' +
                    ", contentType='" + contentType.getContentType() + '\'' +
                    '}';
        }
    }
}
