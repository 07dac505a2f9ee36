package com.renmera.net.api;

/**
 * How a POST body is sent: JSON posts ApiRequest.getData(), FORM posts the data params as form
 * fields.
 */
public enum ContentTypeEnum {
    JSON("application/json; charset=utf-8"),
    FORM("application/x-www-form-urlencoded");

    private final String contentType;

    ContentTypeEnum(String contentType) {
        this.contentType = contentType;
    }

    public String getContentType() {
        return contentType;
    }
}
