/*
 * Builds the remote service requests for the coaching feature. Each method names a service
 * interface, method and version in a DubboApiInfo, puts the current user's id under userId, adds
 * any extra parameters, and posts everything through the shared RequestFactory. The ApiCallback is
 * typed to the expected response bean, and the OkHttp Call is returned to the caller.
 */
package com.renmera.privatecoach.api;

import com.common.business.api.DubboApiInfo;
import com.common.business.bean.UserInfoBean;
import com.common.business.manager.UserInfoManager;
import com.renmera.net.ApiCallback;
import com.renmera.net.request.RequestFactory;
import com.renmera.privatecoach.bean.CoachListBean;
import com.renmera.privatecoach.bean.PrivateCoachHomeResponse;
import com.renmera.privatecoach.bean.PurchaseBean;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class CoachApi {

    /**
     * 查询用户权益
     *
     * @param reqCallBack
     * @return
     */
    public static Call getPurchase(ApiCallback<PurchaseBean> reqCallBack) {
        DubboApiInfo apiInfo = new DubboApiInfo(
                "com.litta.goods.api.front.UserRightsApi",
                "getPurchase",
                "v2");

        Map<String, Object> params = new HashMap<>();
        // The user is looked up on every call rather than cached, so the id sent matches whatever
        // UserInfoManager holds at that moment. With no user, the userId key is still sent,
        // holding an empty string.
        UserInfoBean userInfoBean = UserInfoManager.getInstance().getUserInfo();
        if (userInfoBean != null) {
            params.put("userId", userInfoBean.getUser_id());
        } else {
            params.put("userId", "");
        }
        return RequestFactory.getInstance().post(apiInfo, params, reqCallBack);
    }


    /**
     * 获取私教体验页面数据
     *
     * @param reqCallBack
     * @return
     */
    public static Call pageExpHome(ApiCallback<PrivateCoachHomeResponse> reqCallBack) {
        DubboApiInfo apiInfo = new DubboApiInfo(
                "com.litta.user.api.front.CoachFrontApi",
                "getPageExpHome",
                "v2");

        Map<String, Object> params = new HashMap<>();
        UserInfoBean userInfoBean = UserInfoManager.getInstance().getUserInfo();
        if (userInfoBean != null) {
            params.put("userId", userInfoBean.getUser_id());
        } else {
            params.put("userId", "");
        }
        return RequestFactory.getInstance().post(apiInfo, params, reqCallBack);
    }

    /**
     * 获取全部老师列表
     *
     * @param currentPage
     * @param pageSize
     * @param reqCallBack
     * @return
     */
    public static Call pageCoachList(int currentPage, int pageSize, ApiCallback<CoachListBean> reqCallBack) {
        DubboApiInfo apiInfo = new DubboApiInfo(
                "com.litta.user.api.front.CoachFrontApi",
                "getPageCoachList",
                "v2");

        Map<String, Object> params = new HashMap<>();
        UserInfoBean userInfoBean = UserInfoManager.getInstance().getUserInfo();
        if (userInfoBean != null) {
            params.put("userId", userInfoBean.getUser_id());
        } else {
            params.put("userId", "");
        }
        // Paging values go in a nested map under page. For example, page 2 with size 20 sends page
        // = {currentPage: 2, pageSize: 20} next to userId. Neither value is range-checked here.
        Map<String, Integer> pageParams = new HashMap<>();
        pageParams.put("currentPage", currentPage);
        pageParams.put("pageSize", pageSize);
        params.put("page", pageParams);
        return RequestFactory.getInstance().post(apiInfo, params, reqCallBack);
    }
}
