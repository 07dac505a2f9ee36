package com.common.business.api;

import com.common.business.config.H5Config;
import com.renmera.net.api.ApiInfo;

/**
 * A REST path on the platform host, e.g. "v2/order/cancel": a signed JSON post to HOST_PLATFORM_API + "/" + path.
 */
public class RestApiInfo extends ApiInfo {

    public RestApiInfo(String path) {
        super(path);
    }

    @Override
    public void init() {
        host = H5Config.HOST_PLATFORM_API;
    }
}
