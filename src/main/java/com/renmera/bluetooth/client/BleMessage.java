package com.renmera.bluetooth.client;

import com.alibaba.fastjson.JSONObject;

/**
 * A message from the mirror (or a local result code) as posted on the event bus: the cmd, a
 * message text and the payload, which may be null.
 */
public class BleMessage {

    private final int code;
    private final String message;
    private final JSONObject jsonObject;

    public BleMessage(int code, String message, JSONObject jsonObject) {
        this.code = code;
        this.message = message;
        this.jsonObject = jsonObject;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public JSONObject getJsonObject() {
        return jsonObject;
    }

    @Override
    public String toString() {
        return "BleMessage{code=" + code + ", message='" + message + "', jsonObject=" + jsonObject + "}";
    }
}
