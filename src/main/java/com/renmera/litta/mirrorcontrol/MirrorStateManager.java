/*
 * Keeps process-wide mirror state in static fields: a cached selection switch persisted in app
 * storage, and a bind state built from a server call and the Bluetooth link. syncMirrorState
 * resets the state, asks the server for the user's mirrors, and when the list is non-empty sets
 * online or offline from the Bluetooth client. Every reply path then posts the current state on
 * EventBus. The isMirror checks read whatever the last sync left, so they reflect fresh data only
 * after that event.
 */
package com.renmera.litta.mirrorcontrol;

import android.os.Build;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.common.business.api.DubboApiInfo;
import com.common.business.manager.UserInfoManager;
import com.renmera.bluetooth.client.BleClientManager;
import com.renmera.renmera_flutter.bridge.GetMirrorStateBridge;
import com.renmera.litta.model.KeyValueHolder;
import com.renmera.net.ApiCallback;
import com.renmera.net.api.ApiRequest;
import com.renmera.net.api.ApiResponse;
import com.renmera.net.model.CommonRequest;
import com.renmera.net.request.RequestFactory;
import com.renmera.sdk.common.storage.AppStorage;
import com.renmera.sdk.common.utils.LogUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;

/**
 * 设备绑定状态（2已绑定在线，3已绑定离线）
 */
public class MirrorStateManager {

    /**
     * Stays -1 until a logged-in user's first sync, which reads as neither connected nor bound.
     */
    public static int mirrorState = -1;
    public static Boolean selectionState;

    /**
     * A null argument changes nothing; otherwise the value is cached and persisted under the key
     * getSelectionState reads, then an EventBus event with key 1 and MirrorHelper.notifyH5()
     * follow.
     */
    public static void setSelectionState(Boolean checked) {
        if (checked == null) return;
        selectionState = checked;
        AppStorage.getInstance().setBoolean("switch_selection_state", checked);
        EventBus.getDefault().post(new KeyValueHolder<Integer>(1));
        MirrorHelper.notifyH5();
    }

    /**
     * Storage is read only on first use, with true as the default; later calls reuse the cached
     * value.
     */
    public static boolean getSelectionState() {
        if (selectionState == null) {
            selectionState = AppStorage.getInstance().getBoolean("switch_selection_state", true);
        }
        return selectionState;
    }

    /*是否已连接*/
    public static boolean isMirrorConnect() {
        return mirrorState == 2;
    }

    /*当前是否有绑定设备*/
    public static boolean isMirrorBind() {
        return mirrorState == 2 || mirrorState == 3;
    }


    /**
     * Nothing happens when no user is logged in. The state becomes BIND_NONE before the request,
     * so the checks above see that code until a reply arrives, and after any reply without
     * mirrors.
     */
    public static void syncMirrorState() {
        if (UserInfoManager.isLogin()) {//用户登录了
            mirrorState = GetMirrorStateBridge.BindStateEnum.BIND_NONE.getCode();
            DubboApiInfo dubboApiInfo = new DubboApiInfo("com.lefit.litta.mirror.api.front.MirrorFrontApi", "getMyMirrors", "v2");
            CommonRequest commonRequest = new CommonRequest();
            commonRequest.setRequestData(new HashMap());
            if (UserInfoManager.isLogin()) {
                commonRequest.setUserId(UserInfoManager.getInstance().getUserInfo().getUser_id());
            }
            RequestFactory.getInstance().post(dubboApiInfo, commonRequest, new ApiCallback<Map<String, Object>>() {
                @Override
                public void onSuccess(Map<String, Object> data) {
                    LogUtils.e("testtest", "调用到了：" + data.toString());
                    hasBinded(data);
                    notity();
                }

                @Override
                public void onFailure(ApiRequest apiRequest, ApiCallback apiCallback, Request response) {
                    super.onFailure(apiRequest, apiCallback, response);
                    notity();
                }

                @Override
                public void onError(ApiResponse apiResponse) {
                    notity();
                }
            });
        }
    }

    /*已绑定*/
    private static void hasBinded(Map<String, Object> data) {
        // An empty or absent mirrors array leaves the state at BIND_NONE, and so does any
        // exception thrown while parsing, which is swallowed here.
        if (data != null) {
            try {
                JSONObject jsonObject = new JSONObject(data);
                jsonObject = jsonObject.getJSONObject("data");
                if (jsonObject.containsKey("mirrors")) {
                    JSONArray jsonArray = jsonObject.getJSONArray("mirrors");
                    if (jsonArray != null && jsonArray.size() > 0) {
                        LogUtils.e("testtest", "调用到了：hasBinded");
                        getConnectStatus();
                    }
                }
            } catch (Exception ignored) {
            }
        }
    }

    /*是否在线（蓝牙连接）*/
    private static void getConnectStatus() {
        // Below API 18 the state stays at BIND_NONE even when mirrors exist.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            if (BleClientManager.getInstance().isConnect()) {//已连接
                mirrorState = GetMirrorStateBridge.BindStateEnum.BIND_ONLINE.getCode();
            } else {
                mirrorState = GetMirrorStateBridge.BindStateEnum.BIND_OFFLINE.getCode();
            }
        }
    }

    private static void notity() {
        // Posted on success, failure and error alike, with key 3 and the state at the moment of
        // the reply.
        EventBus.getDefault().post(new KeyValueHolder<>(3, mirrorState));
    }

}
