/*
 * Shared string constants plus two mutable static router URLs. SplashActivity and ContextUtils
 * write these URLs at run time.
 */
package com.renmera.litta;

public class AppConstants {
    public final static String MAIN_PROCESS_NAME = "com.renmera.litta";
    //小程序课堂回放
    public final static String PLAY_BACK = "/lk-live-applet/packageA/litta-app/playback/index?selection=";
    //小程序课程详情
    public final static String CLASS_DETAIL = "/lk-live-applet/packageA/pages/class-detail/index?scheduleId=";
    /**
     * Set by SplashActivity.parseBundle from the launch intent's data URI. It keeps its old value
     * when that URI is missing or empty.
     */
    public static String EXTRA_ROUTER_URL = "";
    public static String WEBVIEW_JSBRIDGE_ROUTER_URL = "";

    public static final String APP_IN_BACKGROUND = "app_in_background";
    public static final String SWITCH_SELECTION_STATE = "switch_selection_state";
}
