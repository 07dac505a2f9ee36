package com.common.business.api;

import com.common.business.config.H5Config;
import com.renmera.net.api.ApiInfo;

/**
 * A call to a platform service by its call tag and action (e.g. "public_platform.user_sys.user_front.pull",
 * "GET_USER_INFO"): a signed JSON post to HOST_PLATFORM_API + "/lens/{tag}/{action}".
 */
public class ApiRequest2 extends ApiInfo {

    public ApiRequest2(String tag, String action) {
        super("lens/" + tag + "/" + action);
    }

    @Override
    public void init() {
        host = H5Config.HOST_PLATFORM_API;
    }
}
