/*
 * Fills static fields in AppConfig with the app's chat-platform and crash-reporting ids for debug
 * and release. The UAT crash-reporting values copy the release ones.
 */
package com.renmera.litta.config;

import com.common.business.AppConfig;

public class AppPlatformIds {



    /**
     * "init自主渠道配置"
     */
    public static void initSelfPlatformIDS(){
        AppConfig.WX_APPID_RELEASE = "YOUR_WX_APP_ID";
        AppConfig.WX_PAY_APPID_RELEASE = "YOUR_WX_APP_ID";
        AppConfig.WX_APPSECRET_RELEASE = "YOUR_WX_APP_SECRET";

        AppConfig.BUGLY_APPID_DEBUG    = "YOUR_BUGLY_DEBUG_APP_ID";
        AppConfig.BUGLY_APPSECRET_DEBUG = "YOUR_BUGLY_DEBUG_APP_SECRET";

        AppConfig.BUGLY_APPID_RELEASE = "YOUR_BUGLY_RELEASE_APP_ID";
        AppConfig.BUGLY_APPSECRET_RELEASE = "YOUR_BUGLY_RELEASE_APP_SECRET";

        // This copy has to come after the release assignments above; run earlier, it would copy
        // whatever the release fields held before.
        AppConfig.BUGLY_APPID_UAT = AppConfig.BUGLY_APPID_RELEASE;
        AppConfig.BUGLY_APPSECRET_UAT = AppConfig.BUGLY_APPSECRET_RELEASE;



    }




}
