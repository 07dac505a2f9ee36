/*
 * Requests the user's mirror list through an RPC descriptor (service, method getMyMirrors, version
 * v2) posted by RequestFactory. The result goes to the given callback, and the returned okhttp
 * Call lets the caller cancel it.
 */
package com.renmera.litta.navigation.mirror;

import com.common.business.api.DubboApiInfo;
import com.common.business.manager.UserInfoManager;
import com.renmera.litta.navigation.bean.MirrorListResult;
import com.renmera.net.ApiCallback;
import com.renmera.net.model.CommonRequest;
import com.renmera.net.request.RequestFactory;

import java.util.HashMap;

import okhttp3.Call;

public class MirrorApi {

    /**
     * 获取镜子列表
     */
    public static Call getMyMirrors(ApiCallback<MirrorListResult> apiCallback) {
        DubboApiInfo dubboApi = new DubboApiInfo( "com.lefit.litta.mirror.api.front.MirrorFrontApi", "getMyMirrors", "v2");
        CommonRequest commonRequest = new CommonRequest();
        HashMap<String, Object> requestData = new HashMap<>();
        commonRequest.setRequestData(requestData);
        if (UserInfoManager.isLogin()) {
            // The request data is an empty map. When no user is logged in, the user id is left
            // unset and the request is still sent.
            commonRequest.setUserId(UserInfoManager.getInstance().getUserInfo().getUser_id());
        }
        return RequestFactory.getInstance().post(dubboApi, commonRequest, apiCallback);
    }
}
