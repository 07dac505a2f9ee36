package com.renmera.net.api;

import java.util.Map;

/**
 * Describes one API: where it lives and how it is sent. Both constructors call init(), which
 * subclasses override to change the defaults (host, signing, content type).
 */
public class ApiInfo {

    protected String host = ApiConstant.PUBLIC_HOST;
    protected String apiName;
    protected MethodEnum method = MethodEnum.POST;
    protected ContentTypeEnum contentType = ContentTypeEnum.JSON;
    protected boolean needSign = true;
    protected boolean needCommonParams = true;
    /**
     * Whether error messages from the server are toasted. Public so Kotlin callers can write
     * apiInfo.needTost.
     */
    public boolean needTost = true;
    protected Map<String, String> urlPackageMap;
    protected Map<String, String> extraHeaderParams;
    private String thirdPartyUrl;

    public ApiInfo() {
        init();
    }

    public ApiInfo(String apiName) {
        this.apiName = apiName;
        init();
    }

    public void init() {
    }

    /**
     * A third-party URL is used as is; otherwise host and apiName are joined with "/".
     */
    public String getUrl() {
        if (isThirdPartyUrl()) {
            return thirdPartyUrl;
        }
        return host + "/" + apiName;
    }

    /**
     * Requests to a third-party URL go out without the protocol headers and without a signature.
     */
    public void setThirdPrtyUrl(String url) {
        this.thirdPartyUrl = url;
    }

    public boolean isThirdPartyUrl() {
        return thirdPartyUrl != null;
    }

    public Map<String, String> getUrlPackageMap() {
        return urlPackageMap;
    }

    public Map<String, String> getExtraHeaderParams() {
        return extraHeaderParams;
    }

    public ContentTypeEnum getContentType() {
        return contentType;
    }

    public void setContentType(ContentTypeEnum contentType) {
        this.contentType = contentType;
    }

    public void setMethod(MethodEnum method) {
        this.method = method;
    }

    public boolean getNeedSign() {
        return needSign;
    }

    public boolean isNeedTost() {
        return needTost;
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
