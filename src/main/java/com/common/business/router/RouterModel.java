package com.common.business.router;

/**
 * A URL being routed: the URL (possibly rewritten on the way), its protocol, and the URL as first given.
 */
public class RouterModel {

    private String url;
    private String protocol;
    private String originInfo;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getProtocol() {
        return protocol;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    public void setOriginInfo(String originInfo) {
        this.originInfo = originInfo;
    }
}
