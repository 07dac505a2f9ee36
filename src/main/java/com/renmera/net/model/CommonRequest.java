/*
 * A generic request body that pairs the user id with a payload of any type T; both fields are null
 * until set.
 */
package com.renmera.net.model;

/**
 * Common request body: {"userId": .., "requestData": ..}.
 */
public class CommonRequest<T> {

    private String userId;
    private T requestData;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public T getRequestData() {
        return requestData;
    }

    public void setRequestData(T requestData) {
        this.requestData = requestData;
    }
}
