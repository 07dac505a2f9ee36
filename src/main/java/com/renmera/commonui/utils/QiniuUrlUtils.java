package com.renmera.commonui.utils;

/**
 * Tells which addresses the image server (Qiniu) can scale and convert through its imageView2
 * parameters.
 */
public class QiniuUrlUtils {

    /**
     * True for http and https addresses; null, empty and local paths are false.
     */
    public static boolean isQiniuUrl(String url) {
        return url != null && (url.startsWith("http://") || url.startsWith("https://"));
    }
}
