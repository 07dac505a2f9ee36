package com.common.business.config;

public class UrlConfig {

    /**
     * 平台相关协议
     */
    public static String protocol = H5Config.HOST_H5 + "/render/prod/d/h/c8ocf1/dRSWnRhaep.html";

    /**
     * Redirect URL registered for the Weibo share app.
     */
    public static String weiboRequestUrl = "https://api.weibo.com/oauth2/default.html";
}
