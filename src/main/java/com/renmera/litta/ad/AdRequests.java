/*
 * Builds and posts three remote service requests: a pop-up config lookup for a scene, a new-user
 * guide check, and a resource claim for an activity code. Each one names a service interface, a
 * method and a version, and attaches the user id only when someone is logged in. Each returns the
 * network Call from RequestFactory, and the result goes to the caller's ApiCallback.
 */
package com.renmera.litta.ad;

import android.content.Context;

import com.common.business.api.DubboApiInfo;
import com.common.business.manager.UserInfoManager;
import com.renmera.net.ApiCallback;
import com.renmera.net.model.CommonRequest;
import com.renmera.net.request.RequestFactory;

import java.util.HashMap;

import okhttp3.Call;

public class AdRequests {

    public  static   Call    getAppPopupConfig(Context context,String   SceneCode,ApiCallback  callback){

        DubboApiInfo dubboApiInfo = new DubboApiInfo(
                "com.lefit.dubbo.cms.api.front.AppPopupFrontService",
                "getAppPopupConfig",
                "v2");

        CommonRequest   commonRequest    = new CommonRequest();
        // The scene code, client version and platform travel as the request data map inside a
        // CommonRequest.
        HashMap map = new HashMap();
        map.put("sceneCode",SceneCode);
        map.put("versionCode","4.0.0");
        map.put("platform","3");
        commonRequest.setRequestData(map);
        if(UserInfoManager.isLogin()){
            commonRequest.setUserId(UserInfoManager.getInstance().getUserInfo().getUser_id());
        }
        return RequestFactory.getInstance().post(dubboApiInfo,commonRequest,callback);

    }


    public  static   Call    allowUserGuide(ApiCallback  callback){

        DubboApiInfo dubboApiInfo = new DubboApiInfo(
                "com.lefit.liveshow.api.front.LiveShowAppApi",
                "allowUserGuide",
                "v2");

        CommonRequest   commonRequest    = new CommonRequest();

        // No request data is set, so the request carries only the user id, and only when someone
        // is logged in.
        if(UserInfoManager.isLogin()){
            commonRequest.setUserId(UserInfoManager.getInstance().getUserInfo().getUser_id());
        }
        return RequestFactory.getInstance().post(dubboApiInfo,commonRequest,callback);

    }








    public static   Call   receiveRes(String actCode, ApiCallback  callback){
        DubboApiInfo dubboApiInfo = new DubboApiInfo(
                "com.lefit.dubbo.activity.api.front.ResReceiveActivityFrontService",
                "receiveRes",
                "v2");
        // Unlike the other two, this posts a bare map: the activity code goes under the
        // "requestData" key and the user id is a map entry, not a CommonRequest field.
        HashMap map = new HashMap();
        map.put("requestData", actCode);
        if (UserInfoManager.isLogin()){
            map.put("userId",UserInfoManager.getInstance().getUserInfo().getUser_id());
        }
        return RequestFactory.getInstance().post(dubboApiInfo, map, callback);
    }
}
