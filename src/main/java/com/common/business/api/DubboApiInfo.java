package com.common.business.api;

import com.common.business.config.H5Config;
import com.renmera.net.api.ApiInfo;

/**
 * A Dubbo service method reached through the platform gateway: a signed JSON post to
 * HOST_PLATFORM_API + "/lens/dubbo/app/{version}/{service}/{method}". Without a version "v1" is used.
 */
public class DubboApiInfo extends ApiInfo {

    public DubboApiInfo(String service, String method) {
        this(service, method, "v1");
    }

    public DubboApiInfo(String service, String method, String version) {
        super("lens/dubbo/app/" + version + "/" + service + "/" + method);
    }

    @Override
    public void init() {
        host = H5Config.HOST_PLATFORM_API;
    }
}
