/*
 * Shared constants for the share module: a key and a download address.
 */
package com.renmera.share.config;

/**
 * 分享配置文件
 */
public class ShareConfig {

    public final static String SHAREKEY = "share";
    /**
     * 分享的APP地址
     */
    public static String APP_DOWNLOAD_URL = "https://download.example/app";

}
