/*
 * Posts the two smart-booking requests through RequestFactory. Each request is addressed by
 * service, method name and version v2, and the okhttp Call is returned so the caller can cancel
 * it.
 */
package com.renmera.webview.appoint.api;

import com.common.business.api.DubboApiInfo;
import com.renmera.net.ApiCallback;
import com.renmera.net.model.CommonRequest;
import com.renmera.net.model.CommonResponse;
import com.renmera.net.request.RequestFactory;

import okhttp3.Call;

/**
 * 智能帮我预约
 */
public class AppointApi {

    /**
     * Both calls use this service name; DubboApiInfo pairs it with the method name.
     */
    private static final String SERVICE = "com.lefit.appoint.api.front.AppointFrontApi";

    /**
     * 按场景、城市、门店和位置推荐可约的课
     */
    public static Call getScheduleRecommend(CommonRequest<ScheduleRecommendReq> request, ApiCallback<ScheduleRecommendResp> callback) {
        return RequestFactory.getInstance().post(new DubboApiInfo(SERVICE, "getScheduleRecommend", "v2"), request, callback);
    }

    /**
     * 一次预约多节课
     */
    public static Call frontBatchAppoint(CommonRequest<FrontBatchAppointReq> request, ApiCallback<CommonResponse> callback) {
        return RequestFactory.getInstance().post(new DubboApiInfo(SERVICE, "frontBatchAppoint", "v2"), request, callback);
    }
}
