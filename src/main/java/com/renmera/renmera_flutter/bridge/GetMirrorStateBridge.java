/*
 * Answers Dart with a bind status code and a page route for the mirror device. proxy first resets
 * the instance fields status and url to the unbound defaults. It then posts a remote lookup of the
 * user's mirrors. On success, hasBinded checks the returned "mirrors" array, and getConnectStatus
 * may move the fields to an online or offline state. Every callback then replies with sendMessage
 * built from the fields as they stand.
 */
package com.renmera.renmera_flutter.bridge;

import android.os.Build;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.common.business.api.DubboApiInfo;
import com.common.business.manager.UserInfoManager;
import com.renmera.bluetooth.client.BleClientManager;
import com.renmera.renmera_flutter.FlutterMethodProxy;
import com.renmera.net.ApiCallback;
import com.renmera.net.api.ApiRequest;
import com.renmera.net.api.ApiResponse;
import com.renmera.net.model.CommonRequest;
import com.renmera.net.request.RequestFactory;
import com.renmera.sdk.common.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;
import okhttp3.Request;

/**
 * Describe:检测是否绑定了镜子,设置页面显示.
 */
public class GetMirrorStateBridge implements FlutterMethodProxy {

    /**
     * url and status are instance state shared between proxy and the callback helpers. They are
     * reset at the start of each call.
     */
    String url;
    int status;

    /**
     * BIND_NONE --> 未绑定
     * BIND_ONLINE --> 已绑定在线
     * BIND_OFFLINE --> 已绑定离线
     */
    public enum BindStateEnum {
        /**
         * getCode gives the value sent to Dart as "status": 1, 2 or 3.
         */
        BIND_NONE(1), BIND_ONLINE(2), BIND_OFFLINE(3);
        int code;

        BindStateEnum(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    /**
     * Route returned while status is BIND_NONE. Both bound states return settingPageUrl instead.
     */
    public static final String bindPageUrl = "fitapp://app.fitness.example/littaPlatform/addMirrorDevice";
    public static final String settingPageUrl = "fitapp://app.fitness.example/littaPlatform/mirrorSetting";


    @Override
    public void proxy(PluginRegistry.Registrar binding, MethodChannel.Result result, MethodCall call) {
        // A logged-out user gets an early return before any request, and result receives no reply.
        if (!UserInfoManager.isLogin()) {
            return;
        }
        // These defaults are what Dart receives if the lookup fails, errors, or finds no mirrors.
        status = BindStateEnum.BIND_NONE.getCode();
        url = bindPageUrl;
        // The remote interface name, method and version go to DubboApiInfo unchanged. The request
        // body is an empty map plus the user id.
        DubboApiInfo dubboApiInfo = new DubboApiInfo("com.lefit.litta.mirror.api.front.MirrorFrontApi",
                "getMyMirrors", "v2");
        CommonRequest<Map<String, Object>> commonRequest = new CommonRequest<>();
        Map<String, Object> requestData = new HashMap<>();
        commonRequest.setRequestData(requestData);
        if (UserInfoManager.isLogin()) {
            commonRequest.setUserId(UserInfoManager.getInstance().getUserInfo().getUser_id());
        }
        RequestFactory.getInstance().post(dubboApiInfo, commonRequest, new ApiCallback<Map<String, Object>>() {
            @Override
            public void onSuccess(Map<String, Object> map) {
                LogUtils.e("testtest", "调用到了：" + map.toString());
                hasBinded(map);
                // hasBinded must run before sendMessage, since it is what updates status and url
                // from the response.
                result.success(sendMessage(status, url));
            }

            @Override
            public void onFailure(ApiRequest apiRequest, ApiCallback callback, Request failure) {
                super.onFailure(apiRequest, callback, failure);
                // A failure still replies, using the unbound defaults set in proxy.
                result.success(sendMessage(status, url));
            }

            @Override
            public void onError(ApiResponse response) {
                result.success(sendMessage(status, url));
            }
        });
    }

    /**
     * Builds the reply map {"status": code, "url": route}. For example, an online device gives
     * {"status":2,"url":settingPageUrl}.
     */
    private Map<String, Object> sendMessage(int status, String url) {
        Map<String, Object> objectMap = new HashMap<>();
        objectMap.put("status", status);
        objectMap.put("url", url);
        LogUtils.e("testtest", "调用到了：" + objectMap.toString());
        return objectMap;
    }

    /**
     * 判断是否已经绑定了镜子
     */
    private void hasBinded(Map<String, Object> map) {
        if (map != null) {
            try {
                JSONObject response = new JSONObject(map);

                // If "data" is missing, getJSONObject returns null and the next line throws. The
                // empty catch then leaves the defaults in place.
                JSONObject data = response.getJSONObject("data");
                if (data.containsKey("mirrors")) {
                    JSONArray array = data.getJSONArray("mirrors");
                    // Only a non-empty "mirrors" array counts as bound. An empty array keeps
                    // BIND_NONE.
                    if (array != null && array.size() > 0) {//已添加镜子设备
                        LogUtils.e("testtest", "调用到了：hasBinded");
                        getConnectStatus();
                    }
                }
            } catch (Exception e) {
            }
        }
    }


    /**
     * 获取连接状态
     */
    private void getConnectStatus() {
        // Below SDK 18 the branch is skipped, so a user with mirrors still reports BIND_NONE with
        // bindPageUrl.
        if (Build.VERSION.SDK_INT >= 18) {
            // The choice between the two bound states comes from the Bluetooth client's current
            // connection, not from the server response.
            if (BleClientManager.getInstance().isConnect()) {
                status = BindStateEnum.BIND_ONLINE.getCode();//已绑定在线
                url = settingPageUrl;
                LogUtils.e("testtest", "调用到了：getConnectStatus");
            } else {
                status = BindStateEnum.BIND_OFFLINE.getCode();//已绑定离线
                url = settingPageUrl;
            }
        }
    }
}
