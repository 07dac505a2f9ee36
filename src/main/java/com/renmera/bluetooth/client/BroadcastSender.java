/*
 * Wraps a result code and message in a JSON envelope and posts it as an in-process local
 * broadcast. The code-only overload supplies a default message, and the String overload sends
 * already-built content unchanged.
 */
package com.renmera.bluetooth.client;

import static com.renmera.bluetooth.common.BleConstants.BROADCAST_ACTION;
import static com.renmera.bluetooth.common.BleConstants.BROADCAST_CONTENT;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSONObject;
import com.renmera.sdk.common.app.AppContextHolder;

public class BroadcastSender {

    public static void sendBroadcast(int code) {
        sendBroadcast(code, "check the code from the form");
    }

    /**
     * Example: code 2000 and msg "ok" produce JSON text with cmd 2000, message "ok" and a payload
     * that is always an empty object here.
     */
    public static void sendBroadcast(int code, String msg) {
        JSONObject result = new JSONObject();
        result.put("cmd", code);
        result.put("message", msg);
        result.put("payload", new JSONObject());

        sendBroadcast(result.toString());
    }

    /**
     * Receivers must register for BROADCAST_ACTION and read the JSON text from the
     * BROADCAST_CONTENT extra.
     */
    public static void sendBroadcast(String content) {
        Intent intent = new Intent(BROADCAST_ACTION);
        intent.putExtra(BROADCAST_CONTENT, content);
        LocalBroadcastManager.getInstance(AppContextHolder.getApplicationContext()).sendBroadcast(intent);
    }
}
