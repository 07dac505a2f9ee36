/*
 * Builds and sends the private-coach network requests. Each static method makes a request
 * descriptor, either a Dubbo service, method and "v2" triple or a REST path, and fills a parameter
 * map. It passes both, with the caller's callback, to the shared RequestFactory singleton and
 * returns the okhttp Call. The user-scoped Dubbo calls add "userId" only when UserInfoManager
 * reports a login, and nest the service arguments in a "requestData" map. No state is kept between
 * calls.
 */
package com.renmera.privatecoach.api2;

import com.common.business.api.DubboApiInfo;
import com.common.business.api.RestApiInfo;
import com.common.business.manager.UserInfoManager;
import com.renmera.net.ApiCallback;
import com.renmera.net.model.CommonResponse;
import com.renmera.net.request.RequestFactory;
import com.renmera.privatecoach.bean.CoachClassInfoBeanResult;
import com.renmera.privatecoach.bean.CoashLevelBeanResult;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * 私教课接口
 */
public class PrivateCoachApi {
    /**
     * 获取私教课程信息
     */
    public static Call getCoachClassInfo(String status, ApiCallback<CoachClassInfoBeanResult> callback) {
        DubboApiInfo dubboApiInfo = new DubboApiInfo("com.lefit.litta.ptrainer.api.front.PtrainerUserApi",
                "getCoachClassInfo", "v2");
        Map nameValuePairs = new HashMap<>();
        // When no user is logged in, the "userId" key is left out entirely rather than sent as
        // null.
        if (UserInfoManager.isLogin()) {
            nameValuePairs.put("userId", UserInfoManager.getInstance().getUserInfo().getUser_id());
        }
        // An empty map is sent, so the payload still carries a "requestData" key with no service
        // arguments.
        nameValuePairs.put("requestData", new HashMap<>());
        return RequestFactory.getInstance().post(dubboApiInfo, nameValuePairs, callback);
    }

    /**
     * 我的私教课程列表
     */
    public static Call getListClassCourseModel(String userId, String coachId, String status, ApiCallback<CoachClassInfoBeanResult> callback) {
        DubboApiInfo dubboApiInfo = new DubboApiInfo("com.lefit.litta.ptrainer.api.front.PtrainerUserApi",
                "listClassCourseModel", "v2");
        Map nameValuePairs = new HashMap<>();
        if (UserInfoManager.isLogin()) {
            nameValuePairs.put("userId", UserInfoManager.getInstance().getUserInfo().getUser_id());
        }
        // Both values go in as given, and HashMap accepts nulls, so a null coachId or status is
        // sent as a null entry.
        Map<String, String> requestMap = new HashMap<>();
        requestMap.put("coachId", coachId);
        requestMap.put("status", status);
        nameValuePairs.put("requestData", requestMap);
        return RequestFactory.getInstance().post(dubboApiInfo, nameValuePairs, callback);
    }


    /**
     * 获取教练等级list
     */
    public static Call getCoachLevel(ApiCallback<CoashLevelBeanResult> callback) {
        // Unlike the other Dubbo calls, this one sends an empty map: no userId and no requestData.
        DubboApiInfo dubboApiInfo = new DubboApiInfo("com.litta.user.api.front.ConfigFrontApi",
                "listLittaLevel", "v2");
        Map nameValuePairs = new HashMap<>();
        return RequestFactory.getInstance().post(dubboApiInfo, nameValuePairs, callback);
    }


    /**
     * 确认上课
     */
    public static Call userConfirmClass(String cid, ApiCallback<CommonResponse> callback) {
        DubboApiInfo dubboApiInfo = new DubboApiInfo("com.lefit.litta.ptrainer.api.front.PtrainerUserApi",
                "userConfirmClass", "v2");
        Map nameValuePairs = new HashMap<>();
        if (UserInfoManager.isLogin()) {
            nameValuePairs.put("userId", UserInfoManager.getInstance().getUserInfo().getUser_id());
        }
        Map<String, String> requestMap = new HashMap<>();
        // The caller's cid travels under the key "classId".
        requestMap.put("classId", cid);
        nameValuePairs.put("requestData", requestMap);
        return RequestFactory.getInstance().post(dubboApiInfo, nameValuePairs, callback);
    }

    /**
     * 取消支付
     */
    public static Call cancelPay(String orderNo, ApiCallback callback) {
        // This REST call puts orderNo at the top level of the map, with no userId or requestData
        // wrapper.
        Map nameValuePairs = new HashMap<>();
        nameValuePairs.put("orderNo", orderNo);
        RestApiInfo restApiInfo = new RestApiInfo("v2/order/cancel");
        return RequestFactory.getInstance().post(restApiInfo, nameValuePairs, callback);
    }
}
