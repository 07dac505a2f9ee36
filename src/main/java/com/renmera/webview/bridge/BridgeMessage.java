/*
 * Holds a handler name and a payload object, both set only by the constructor and read through
 * getters with no setters.
 */
package com.renmera.webview.bridge;

/**
 * bridge数据
 *
 */
public class BridgeMessage {
    private String handlerName; //handlerId
    private Object data; //web数据

    public BridgeMessage(String handlerName, Object data) {
        this.handlerName = handlerName;
        this.data = data;
    }

    public String getHandlerName() {
        return handlerName;
    }

    public Object getData() {
        return data;
    }
}
