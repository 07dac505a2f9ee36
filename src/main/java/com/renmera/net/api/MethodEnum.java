/*
 * The two HTTP verbs a request can use, each holding its verb text.
 */
package com.renmera.net.api;

public enum MethodEnum {
    GET("GET"),
    POST("POST");

    private final String method;

    MethodEnum(String method) {
        this.method = method;
    }

    public String getMethod() {
        return method;
    }
}
