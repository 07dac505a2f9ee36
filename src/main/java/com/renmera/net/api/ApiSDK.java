package com.renmera.net.api;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import com.renmera.net.config.AppKeyManager;

/**
 * Holds the app and device values that ProtocolParamsHelper sends as lk-* headers. PlatformHelper
 * calls syncInit and the setters at start-up.
 */
public class ApiSDK {

    static Context appContext;
    static String appVersion;
    static String appBuild;
    static String appChannel;
    static String appMac;
    static String screen;
    static String platformVersion;
    static String sdkVersion;

    /**
     * Keeps the application context and reads the values that do not change while the app runs.
     */
    public static void syncInit(Context context) {
        appContext = context.getApplicationContext();
        DisplayMetrics metrics = appContext.getResources().getDisplayMetrics();
        screen = metrics.widthPixels + "x" + metrics.heightPixels;
        platformVersion = Build.VERSION.RELEASE;
        sdkVersion = String.valueOf(Build.VERSION.SDK_INT);
    }

    /**
     * The app key is kept in AppKeyManager, where the login screen reads it too.
     */
    public static void setAppKey(String appKey) {
        AppKeyManager.getInstance().setValue(appKey);
    }

    public static void setAppVersion(String version) {
        appVersion = version;
    }

    public static void setAppBuild(String build) {
        appBuild = build;
    }

    public static void setAppChannel(String channel) {
        appChannel = channel;
    }

    public static void setAppMac(String mac) {
        appMac = mac;
    }
}
