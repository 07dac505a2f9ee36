/*
 * A single shared instance whose shouldReport accepts a host only if it is non-null and ends with
 * H5Config.RENMERA_DOMAIN.
 */
package com.renmera.webview.log;

import com.common.business.config.H5Config;

/**
 * 离线包命中日志：只统计自家 H5 域名下的请求。
 */
public class HitLogManager {

    private static final HitLogManager INSTANCE = new HitLogManager();

    public static HitLogManager getInstance() {
        return INSTANCE;
    }

    public boolean shouldReport(String host) {
        return host != null && host.endsWith(H5Config.RENMERA_DOMAIN);
    }
}
