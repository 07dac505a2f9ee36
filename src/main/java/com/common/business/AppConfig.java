package com.common.business;

/**
 * Ids and secrets of the outside platforms (WeChat, Bugly, QQ, Weibo). The app sets them at start-up
 * (AppPlatformIds) before anything reads them.
 */
public class AppConfig {

    public static String WX_APPID_RELEASE;
    public static String WX_APPID_DEBUG;
    public static String WX_PAY_APPID_RELEASE;
    public static String WX_APPSECRET_RELEASE;
    public static String WX_APPSECRET_DEBUG;

    public static String BUGLY_APPID_DEBUG;
    public static String BUGLY_APPSECRET_DEBUG;
    public static String BUGLY_APPID_UAT;
    public static String BUGLY_APPSECRET_UAT;
    public static String BUGLY_APPID_RELEASE;
    public static String BUGLY_APPSECRET_RELEASE;

    public static String QQ_APPID;
    public static String QQ_APPSECRET;
    public static String SINA_APPID;
    public static String SINA_APPSECRET;
}
