package com.common.business.api;

import com.common.business.config.H5Config;
import com.renmera.net.api.ApiInfo;

/**
 * An app API by its path on the platform host, e.g. "app/api/v1/sts/token": a signed JSON post to
 * HOST_PLATFORM_API + "/" + path.
 */
public class ApiPath extends ApiInfo {

    public ApiPath(String path) {
        super(path);
    }

    @Override
    public void init() {
        host = H5Config.HOST_PLATFORM_API;
    }
}
