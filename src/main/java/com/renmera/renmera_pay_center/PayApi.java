/*
 * Builds request parameter maps for the order and payment backend and posts them through
 * RequestFactory, returning the okhttp Call so callers can keep or cancel it while the ApiCallback
 * gets the result. Three calls name a JSON-RPC service, method and version v2 through
 * DubboApiInfo; getPayInfo and cancelPay post to path-style endpoints through ApiInfo. Login state
 * from UserInfoManager adds the userId, and for order lists the real name, only when present.
 */
package com.renmera.renmera_pay_center;

import com.renmera.net.api.ApiInfo;
import com.common.business.api.DubboApiInfo;
import com.common.business.bean.UserInfoBean;
import com.common.business.manager.UserInfoManager;
import com.common.business.util.LocationUtil;
import com.renmera.renmera_pay_center.bean.OrderListInfoResult;
import com.renmera.renmera_pay_center.bean.PayModeBean;
import com.renmera.renmera_pay_center.bean.PaymentRequest;
import com.renmera.net.ApiCallback;
import com.renmera.net.request.RequestFactory;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class PayApi {


    public static Call getOrderList(int orderStatus, int pageNo, int pageSize, ApiCallback<OrderListInfoResult> callback) {
        Map<String, Object> param = new HashMap<>();
        // Anonymous requests still go out, just without a userId.
        if (UserInfoManager.isLogin()) {
            param.put("userId", UserInfoManager.getInstance().getUserInfo().getUser_id());
        }
        // User detail is read whether or not the user is logged in; realName is added only when
        // detail exists.
        UserInfoBean.UserInfoDetail detailInfo = UserInfoManager.getInstance().getUserDetail();
        if (detailInfo != null) {
            param.put("realName", detailInfo.getReal_name());
        }

        Map<String, String> requestData = new HashMap<>(2);
        // -1 means no status filter and leaves the key out, e.g. (-1, 1, 20) sends requestData
        // {env: android} and page {currentPage: "1", pageSize: "20"}.
        if (orderStatus != -1) {
            requestData.put("orderStatus", orderStatus + "");
        }
        requestData.put("env", "android");
        param.put("requestData", requestData);

        Map<String, String> pageInfo = new HashMap<>(2);
        pageInfo.put("currentPage", pageNo + "");
        pageInfo.put("pageSize", pageSize + "");
        param.put("page", pageInfo);

        DubboApiInfo apiInfo = new DubboApiInfo("com.lefit.jsonrpc.app.OrderAppService", "queryList", "v2");
        return RequestFactory.getInstance().post(apiInfo, param, callback);
    }

    public static Call getPayChannelNew(String orderNo, ApiCallback<PayModeBean> callback) {
        Map<String, Object> param = new HashMap<>();
        if (UserInfoManager.isLogin()) {
            param.put("userId", UserInfoManager.getInstance().getUserInfo().getUser_id());
        }
        Map<String, String> requestData = new HashMap<>();
        requestData.put("orderNo", orderNo);
        // The server receives a fixed version "6" and the current city id, both as strings.
        requestData.put("version", "6");
        requestData.put("cityId", LocationUtil.getCityId() + "");
        param.put("requestData", requestData);
        DubboApiInfo apiInfo = new DubboApiInfo("com.lefit.consumer.api.payment.PaymentGatewayJsonrpc", "paymode", "v2");
        return RequestFactory.getInstance().post(apiInfo, param, callback);
    }


    /**
     * The caller builds the whole parameter map; nothing such as userId is added here.
     */
    public static Call getPayInfoNew1(HashMap<String, Object> param, ApiCallback<String> callback) {
        DubboApiInfo apiInfo = new DubboApiInfo("com.lefit.consumer.api.payment.PaymentGatewayJsonrpc", "payment", "v2");
        return RequestFactory.getInstance().post(apiInfo, param, callback);
    }

    /**
     * Posts the PaymentRequest object itself as the body rather than a map.
     */
    public static Call getPayInfo(PaymentRequest payInfoParams, ApiCallback<String> callback) {
        ApiInfo apiInfo = new ApiInfo("v2/order/payment");
        return RequestFactory.getInstance().post(apiInfo, payInfoParams, callback);
    }

    /**
     * Sends only the order number, with no userId.
     */
    public static Call cancelPay(String orderNo, ApiCallback callback) {
        Map<String, Object> param = new HashMap<>();
        param.put("orderNo", orderNo);
        ApiInfo apiInfo = new ApiInfo("v2/order/cancel");
        return RequestFactory.getInstance().post(apiInfo, param, callback);
    }
}
