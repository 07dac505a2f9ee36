/*
 * Builds request bodies for the home screen's remote calls and posts them through RequestFactory.
 * Each call names a remote interface, method and version through DubboApiInfo. Every method
 * follows the same path: it reads the current user from UserInfoManager, adds "userId" when one is
 * available, and nests method-specific parameters under "requestData". It then returns the okhttp
 * Call from RequestFactory, and results arrive on the caller's ApiCallback. No state is kept
 * between calls; getChannelFilterList sends nothing and returns null when nobody is logged in.
 */
package com.renmera.litta.home;

import com.common.business.api.DubboApiInfo;
import com.common.business.bean.UserInfoBean;
import com.common.business.manager.UserInfoManager;
import com.renmera.litta.home.bean.CoachListBean;
import com.renmera.litta.home.bean.DynamicConfigReq;
import com.renmera.litta.home.bean.DynamicConfigRsq;
import com.renmera.litta.home.bean.HomeChannelFilterRsq;
import com.renmera.litta.home.bean.HomeChannelRsq;
import com.renmera.litta.home.bean.LiveRecommendRoomsRsq;
import com.renmera.litta.home.bean.LiveRoomBean;
import com.renmera.net.ApiCallback;
import com.renmera.net.model.CommonResponse;
import com.renmera.net.request.RequestFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 首页相关接口
 *
 */
public class HomeApi {

    /**
     * 获取动态配置
     *
     * @param callback
     */
    public static Call getDynamicConfig(final ApiCallback<DynamicConfigRsq> callback) {

        // Every method in this class targets the same remote interface at version "v2" and differs
        // only in the method name and the body it sends.
        DubboApiInfo info = new DubboApiInfo("com.lefit.liveshow.api.front.LiveShowAppApi", "getDynamicConfig", "v2");

        DynamicConfigReq.RequestDataBody requestDataBody = new DynamicConfigReq.RequestDataBody();
        // Only one configuration key is requested; the list is sent as-is, so more keys can be
        // added here.
        List<String> keys = new ArrayList<>();
        keys.add("live.search.placeholder");
        requestDataBody.keys = keys;
        DynamicConfigReq dynamicConfigReq = new DynamicConfigReq();
        dynamicConfigReq.requestData = requestDataBody;
        // When no user record exists, userId is left at whatever default DynamicConfigReq gives it
        // rather than being set.
        if (UserInfoManager.getInstance().getUserInfo() != null) {
            dynamicConfigReq.userId = UserInfoManager.getInstance().getUserInfo().getUser_id();
        }
        Call call = RequestFactory.getInstance().post(info, dynamicConfigReq, callback);
        return call;
    }

    /**
     * 获取频道列表
     *
     */
    public static Call getChannelList(ApiCallback<HomeChannelRsq> callback) {

        DubboApiInfo info = new DubboApiInfo("com.lefit.liveshow.api.front.LiveShowAppApi", "getUserTabs", "v2");
        HashMap<String, Object> requestData = new HashMap();
        // Depends on isLogin() being true only when getUserInfo() returns a record, otherwise
        // getUser_id() would be called on null.
        if (UserInfoManager.isLogin()) {
            requestData.put("userId", UserInfoManager.getInstance().getUserInfo().getUser_id());
        }
        HashMap<String, String> params = new HashMap<>();
        // The tab count goes as the string "4", not a number, because the inner map is typed
        // String to String.
        params.put("tabNum", "4");
        // Resulting body, when logged in: {"userId": <id>, "requestData": {"tabNum": "4"}}.
        requestData.put("requestData", params);

        Call call = RequestFactory.getInstance().post(info, requestData, callback);
        return call;
    }

    /**
     * 获取筛选频道列表
     *
     */
    public static Call getChannelFilterList(ApiCallback<HomeChannelFilterRsq> callback) {
        // Callers must null-check the returned Call: when logged out, no request is made and the
        // callback never fires.
        if (UserInfoManager.isLogin() == false) {
            return null;
        }

        DubboApiInfo info = new DubboApiInfo("com.lefit.liveshow.api.front.LiveShowAppApi", "getShowUpdateUserTab", "v2");
        HashMap<String, Object> requestData = new HashMap();
        if (UserInfoManager.isLogin()) {
            requestData.put("userId", UserInfoManager.getInstance().getUserInfo().getUser_id());
        }
        // An empty inner map is still attached, so the body always carries a "requestData" entry,
        // even though it has no fields.
        HashMap<String, String> params = new HashMap<>();
        requestData.put("requestData", params);

        Call call = RequestFactory.getInstance().post(info, requestData, callback);
        return call;
    }

    /**
     * 更新频道列表
     *
     */
    public static Call updateChannelList(String tabIds, ApiCallback<CommonResponse> callback) {

        DubboApiInfo info = new DubboApiInfo("com.lefit.liveshow.api.front.LiveShowAppApi", "updateUserTabs", "v2");
        HashMap<String, Object> requestData = new HashMap();
        // A logged-out user still sends the update, just without "userId".
        if (UserInfoManager.isLogin()) {
            requestData.put("userId", UserInfoManager.getInstance().getUserInfo().getUser_id());
        }
        HashMap<String, String> params = new HashMap<>();
        // tabIds is passed through untouched as one string, such as the comma-joined category list
        // that ChannelDialog hands to onFinishClick.
        params.put("tabIds", tabIds);
        requestData.put("requestData", params);

        Call call = RequestFactory.getInstance().post(info, requestData, callback);
        return call;
    }

    /**
     * 获取推荐教练列表
     *
     * @param callback
     */
    public static Call getRecCoachList(final ApiCallback<CoachListBean> callback) {

        DubboApiInfo info = new DubboApiInfo("com.lefit.liveshow.api.front.LiveShowAppApi", "getRecCoachList", "v2");
        // Unlike the other methods, userId sits at the top level and there is no "requestData"
        // wrapper.
        Map<String, String> params = new HashMap();

        UserInfoBean userInfoBean = UserInfoManager.getInstance().getUserInfo();
        if (userInfoBean != null) {
            params.put("userId", userInfoBean.getUser_id());
        }

        Call call = RequestFactory.getInstance().post(info, params, callback);
        return call;
    }

    /**
     * 获取直播列表
     *
     * @param callback
     */
    public static Call getLiveRooms(boolean isMirrorTab, String liveCategory, boolean needClientCodeForClass,
                                             final ApiCallback<LiveRoomBean> callback) {

        DubboApiInfo info = new DubboApiInfo("com.lefit.liveshow.api.front.LiveShowAppApi", "getLiveRooms", "v2");

        Map<String, Object> map = new HashMap();

        UserInfoBean userInfoBean = UserInfoManager.getInstance().getUserInfo();
        if (userInfoBean != null) {
            map.put("userId", userInfoBean.getUser_id());
        }
        // Trace: isMirrorTab=true, needClientCodeForClass=true gives
        // {"clientCodeForClass":"cntv_mirror"}; isMirrorTab=false, needClientCodeForClass=false
        // gives {"liveCategory": liveCategory}; both flags true-false mixes accordingly, and
        // liveCategory is ignored whenever isMirrorTab is true.
        HashMap<String, String> requestData = new HashMap<>();
        if (needClientCodeForClass) {
            requestData.put("clientCodeForClass", "cntv_mirror");
        }
        if (!isMirrorTab) {
            // A null liveCategory is stored as a null value under the key rather than omitted.
            requestData.put("liveCategory", liveCategory);
        }
        map.put("requestData", requestData);

        Call call = RequestFactory.getInstance().post(info, map, callback);
        return call;
    }


    /**
     * 获取预约直播列表
     *
     * @param callback
     */
    public static Call getLiveRecommendRooms(boolean isMirrorTab, String liveCategory, boolean needClientCodeForClass,
                                             final ApiCallback<LiveRecommendRoomsRsq> callback) {

        // Builds exactly the same body as getLiveRooms; only the remote method name and response
        // type differ.
        DubboApiInfo info = new DubboApiInfo("com.lefit.liveshow.api.front.LiveShowAppApi", "getLiveRecommendRooms", "v2");

        Map<String, Object> map = new HashMap();

        UserInfoBean userInfoBean = UserInfoManager.getInstance().getUserInfo();
        if (userInfoBean != null) {
            map.put("userId", userInfoBean.getUser_id());
        }
        HashMap<String, String> requestData = new HashMap<>();
        if (needClientCodeForClass) {
            requestData.put("clientCodeForClass", "cntv_mirror");
        }
        if (!isMirrorTab) {
            requestData.put("liveCategory", liveCategory);
        }
        map.put("requestData", requestData);

        Call call = RequestFactory.getInstance().post(info, map, callback);
        return call;
    }

    /**
     * 预约直播
     * @param recommendItem
     * @param callback
     */
    public static Call subscribeNotice(LiveRecommendRoomsRsq.RecommendItem recommendItem, final ApiCallback callback) {

        DubboApiInfo info = new DubboApiInfo("com.lefit.liveshow.api.front.LiveShowAppApi", "subscribeNotice", "v2");

        Map<String, Object> map = new HashMap();

        UserInfoBean userInfoBean = UserInfoManager.getInstance().getUserInfo();
        if (userInfoBean != null) {
            map.put("userId", userInfoBean.getUser_id());
        }
        HashMap<String, Object> requestData = new HashMap<>();
        // recommendItem must be non-null, since its schedule id is read unconditionally.
        requestData.put("scheduleId", recommendItem.getScheduleId());
        // sourceType is a fixed integer 3; the map holds Objects, so it goes out as a number
        // rather than a string.
        requestData.put("sourceType", 3);
        map.put("requestData", requestData);

        Call call = RequestFactory.getInstance().post(info, map, callback);
        return call;
    }
}
