/*
 * Tells the business service that a push message was read by posting its msgId to the conduct push
 * endpoint; the returned Call lets the caller cancel it.
 */
package com.common.business.api;

import com.renmera.net.ApiCallback;
import com.renmera.net.request.RequestFactory;

import java.util.HashMap;

import okhttp3.Call;

public class PushApi {

    /**
     * 回执推送消息已读
     */
    public static Call readPushMessageBack(String msgId, ApiCallback callback) {
        BusinessApiRequest request = new BusinessApiRequest("app/api/dubbo/v1/push/readPushMessage");
        HashMap<String, Object> params = new HashMap<>();
        params.put("msgId", msgId);
        return RequestFactory.getInstance().post(request, params, callback);
    }
}
