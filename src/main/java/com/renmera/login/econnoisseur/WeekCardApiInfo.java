/*
 * Request settings for the week-card device check: the platform host, signed JSON body and no
 * common parameters, matching RiskControlApiInfo.
 */
package com.renmera.login.econnoisseur;

import com.common.business.config.H5Config;
import com.renmera.net.api.ApiInfo;
import com.renmera.net.api.ContentTypeEnum;

public class WeekCardApiInfo extends ApiInfo {

    public WeekCardApiInfo(String apiName) {
        super(apiName);
    }

    @Override
    public void init() {
        this.host = H5Config.HOST_PLATFORM_API;
        needCommonParams = false;
        needSign = true;
        contentType = ContentTypeEnum.JSON;
    }

    @Override
    public String toString() {
        return "ApiInfo{" +
                "apiName='" + apiName + '\'' +
                ", method='" + method.getMethod() + '\'' +
                ", contentType='" + contentType.getContentType() + '\'' +
                '}';
    }
}
