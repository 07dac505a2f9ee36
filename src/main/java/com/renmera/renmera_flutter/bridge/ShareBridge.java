/*
 * Builds a ShareTemp from Dart's "shareInfo" map and opens the share screen from the top active
 * Activity. It returns without sharing if no Activity is active. No reply is sent on result.
 */
package com.renmera.renmera_flutter.bridge;

import android.app.Activity;

import com.renmera.renmera_flutter.FlutterMethodProxy;
import com.renmera.sdk.common.manager.AppManagerHolder;
import com.renmera.share.bean.ShareTemp;
import com.renmera.share.helper.ShareManager;

import java.util.Map;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

public class ShareBridge implements FlutterMethodProxy {
    @Override
    public void proxy(PluginRegistry.Registrar binding, MethodChannel.Result result, MethodCall call) {

        Map<String, Object> requestMap = (Map<String, Object>) call.arguments;
        Map<String, Object> shareMap =
                ((Map<String, Object>) requestMap.get("shareInfo"));
        ShareTemp shareBean = new ShareTemp();
        Activity mContext = AppManagerHolder.getAppManager().getTopActiveActivity();
        // The null check comes before any field is filled, so nothing is read from shareMap when
        // there is no Activity.
        if (mContext == null) {

            return;
        }
        // Each field is copied only when its key is present. Missing keys leave the ShareTemp
        // defaults.
        if (shareMap.containsKey("shareIconUrl"))
            shareBean.imageUrl = (String) shareMap.get("shareIconUrl");
        if (shareMap.containsKey("shareTitle"))
            shareBean.shareTitle = (String) shareMap.get("shareTitle");
        if (shareMap.containsKey("shareDescription"))
            shareBean.content = (String) shareMap.get("shareDescription");
        if (shareMap.containsKey("shareUrl"))
            shareBean.shareUrl = (String) shareMap.get("shareUrl");
        // The presence of "page_name" is what matters. The stored name is the top Activity's class
        // name, not the value sent by Dart.
        if (shareMap.containsKey("page_name"))
            shareBean.pageName = mContext.getClass().getName();
        if (shareMap.containsKey("page_title"))
            shareBean.pageTitle = (String) shareMap.get("page_title");

        shareBean.inBottom = false;
        // The top Activity is looked up again here rather than reusing mContext, so a different
        // screen could be used if it changed in between.
        ShareManager.goToShareActivity(AppManagerHolder.getAppManager().getTopActiveActivity(), shareBean, false);
    }
}
