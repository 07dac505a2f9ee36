package com.renmera.net.api;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.renmera.net.config.AppKeyManager;
import com.renmera.net.protocol.ProtocolParam;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the lk-* protocol headers from what ApiSDK holds. Values not set yet come out null or
 * empty, and the header builders skip those.
 */
public class ProtocolParamsHelper {

    public static List<ProtocolParam> buildApiProtocolParams() {
        List<ProtocolParam> params = new ArrayList<>();
        params.add(new ProtocolParam("lk-appkey", AppKeyManager.getInstance().getValue()));
        params.add(new ProtocolParam("lk-appv", ApiSDK.appVersion));
        params.add(new ProtocolParam("lk-appb", ApiSDK.appBuild));
        params.add(new ProtocolParam("lk-channel", ApiSDK.appChannel));
        params.add(new ProtocolParam("lk-devid", ApiSDK.appMac));
        params.add(new ProtocolParam("lk-network", getNetworkType()));
        params.add(new ProtocolParam("lk-pv", ApiSDK.platformVersion));
        params.add(new ProtocolParam("lk-screen", ApiSDK.screen));
        params.add(new ProtocolParam("lk-sdkv", ApiSDK.sdkVersion));
        return params;
    }

    /**
     * The active network, read on every request: "wifi", "mobile" or "other"; empty without a
     * network or before ApiSDK.syncInit.
     */
    private static String getNetworkType() {
        if (ApiSDK.appContext == null) {
            return "";
        }
        ConnectivityManager manager = (ConnectivityManager) ApiSDK.appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            return "mobile";
        }
        return "other";
    }
}
