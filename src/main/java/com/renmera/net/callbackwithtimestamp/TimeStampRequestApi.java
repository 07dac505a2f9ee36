/*
 * Client contract for posting a request whose callback receives response timestamps, returning the
 * OkHttp Call.
 */
package com.renmera.net.callbackwithtimestamp;

import com.renmera.net.api.ApiInfo;
import com.renmera.net.request.ApiClient;

import okhttp3.Call;

public interface TimeStampRequestApi extends ApiClient{
    public Call postCallBackResponseTime(ApiInfo apiInfo, Object inputDo, TimeStampCallBack callBack);
}
