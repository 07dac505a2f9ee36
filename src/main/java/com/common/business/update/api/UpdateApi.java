/*
 * Posts the same three version parameters to two version endpoints. Each method returns the OkHttp
 * Call, so a caller can cancel the request; the answer goes to the given ApiCallback.
 */
package com.common.business.update.api;

import com.common.business.PlatformHelper;
import com.common.business.api.BusinessApiRequest;
import com.renmera.net.ApiCallback;
import com.renmera.net.request.RequestFactory;
import com.renmera.sdk.common.preference.PreferenceStore;

import java.util.HashMap;

import okhttp3.Call;

public class UpdateApi {

    /**
     * 获取新版本信息: the newest version of this app for the running version.
     */
    public static Call getNewVersionInfo(ApiCallback callback) {
        BusinessApiRequest request = new BusinessApiRequest("app/api/dubbo/v1/version/getNewVersionInfo");
        return RequestFactory.getInstance().post(request, versionParams(), callback);
    }

    /**
     * 上报当前使用的版本
     */
    public static Call recordAppVersion(ApiCallback callback) {
        BusinessApiRequest request = new BusinessApiRequest("app/api/dubbo/v1/version/recordAppVersion");
        return RequestFactory.getInstance().post(request, versionParams(), callback);
    }

    /**
     * A new map is built for each call, so the two requests never share one.
     */
    private static HashMap<String, Object> versionParams() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("clientCode", PlatformHelper.APP_KEY);
        // The running version name is read from the PreferenceStore key "versionName" and sent
        // under versionCode.
        params.put("versionCode", PreferenceStore.getInstance().getString("versionName"));
        // Fixed at the string "2" for both endpoints.
        params.put("platformType", "2");
        return params;
    }
}
