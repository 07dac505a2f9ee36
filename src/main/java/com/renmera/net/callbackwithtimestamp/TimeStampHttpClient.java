/*
 * Prepares and sends POST requests whose callbacks receive response timestamps. The ApiInfo and
 * input object are converted to an ApiRequest, and requests that are not third-party get the
 * inherited headers plus an optional signature. The shared OkHttpUtils instance then performs the
 * post and supplies the returned Call.
 */
package com.renmera.net.callbackwithtimestamp;

import com.renmera.net.ApiRequestDelegate;
import com.renmera.net.OkHttpUtils;
import com.renmera.net.api.ApiConvert;
import com.renmera.net.api.ApiInfo;
import com.renmera.net.api.ApiRequest;
import com.renmera.net.sign.SignUtils;

import java.util.HashMap;

import okhttp3.Call;

/**
 * 加签请求回调response时间戳 提供api接口
 *
 */

public class TimeStampHttpClient extends ApiRequestDelegate implements TimeStampRequestApi {
    /**
     * Both fields are overwritten on every post, so concurrent posts through one instance share
     * them.
     */
    private ApiInfo mApiInfo = null;
    private ApiRequest mApiRequest = null;
    private OkHttpUtils okHttpUtils3;


    public TimeStampHttpClient() {
        okHttpUtils3 = OkHttpUtils.getInstance();
    }

    /**
     * Only the header map is passed to SignUtils.sign, and only when the ApiInfo asks for signing;
     * dataParams comes back unchanged.
     */
    private HashMap<String, String> sign(ApiInfo apiInfo, HashMap<String, String> dataParams, String data, HashMap<String, String> head) {
        if (apiInfo.getNeedSign()) {
            SignUtils.sign(head, data);
        }
        return dataParams;
    }


    @Override
    public Call postCallBackResponseTime(ApiInfo apiInfo, Object inputDO, TimeStampCallBack callback) {
        mApiInfo = apiInfo;
        mApiRequest = ApiConvert.inputDoToApiRequest(mApiInfo, inputDO);
        if (!mApiInfo.isThirdPartyUrl()) {
            HashMap<String, String> dataParams = (HashMap<String, String>) mApiRequest.getDataParams();
            HashMap<String, String> header = getHeader();
            dataParams = sign(mApiInfo, dataParams, mApiRequest.getData(), header);
            mApiRequest.setDataParams(dataParams);
            mApiRequest.setHeaderParams(header);
        }
        okHttpUtils3.postWithResponseTime(mApiRequest, callback);
        return okHttpUtils3.getCall();
    }
}
