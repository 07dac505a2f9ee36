package com.common.business.api;

import com.common.business.config.H5Config;
import com.renmera.net.api.ApiInfo;

/**
 * An endpoint of the business (conduct) service by its path, e.g. "app/api/dubbo/v1/version/getVersionInfo":
 * a signed JSON post to HOST_PLATFORM_API + "/lens/conduct/" + path, where the risk-control calls also live.
 */
public class BusinessApiRequest extends ApiInfo {

    public BusinessApiRequest(String path) {
        super("lens/conduct/" + path);
    }

    @Override
    public void init() {
        host = H5Config.HOST_PLATFORM_API;
    }
}
