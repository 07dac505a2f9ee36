/*
 * Builds outgoing command messages as fastjson text of the form {"cmd": code, "payload": {...}}.
 * Each command method fills a payload object with keys from CmdConstants and passes it with its
 * code to buildRequest, which wraps it and serialises the result. createWithStatus and
 * createWithProgress build the same envelope directly for any code the caller passes. On an
 * exception a method logs it and still returns whatever JSON was built, so callers always get a
 * string back and nothing is sent from here.
 */
package com.renmera.bluetooth.cmd;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.renmera.sdk.common.utils.LogUtils;

public class CmdRequest {

    private static final String TAG = "CMDRequest";

    /**
     * Nests the payload as a JSON object; for example, a payload holding ssid and pwd with cmd 2
     * becomes one object with cmd 2 and that payload inside it.
     */
    public static String buildRequest(int cmd, JSONObject payload) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cmd", cmd);
            jsonObject.put("payload", payload);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(TAG, "buildRequest " + e.getMessage());
        }
        // Returned even if a put failed, so a caller may receive an envelope with missing fields
        // rather than an error.
        return jsonObject.toString();
    }

    /**
     * This overload stores the payload as a JSON string value, so the receiver sees quoted text
     * under "payload" instead of a nested object.
     */
    public static String buildRequest(int cmd, String payload) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cmd", cmd);
            jsonObject.put("payload", payload);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(TAG, "buildRequest " + e.getMessage());
        }
        return jsonObject.toString();
    }

    /**
     * Token login request: code SEND_TOKEN (1) with the token under "token".
     */
    public static String buildTokenRequest(String token) {
        JSONObject payload = new JSONObject();
        try {
            payload.put(CmdConstants.TOKEN, token);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequest(CmdConstants.SEND_TOKEN, payload);
    }

    /**
     * Wi-Fi credentials go under "ssid" and "pwd" with code CONNECT_WIFI (2).
     */
    public static String buildWifiRequest(String ssid, String pwd) {
        JSONObject payload = new JSONObject();
        try {
            payload.put(CmdConstants.SSID, ssid);
            payload.put(CmdConstants.PWD, pwd);
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtils.e(TAG, "buildWifiRequest " + e.getMessage());
        }
        return buildRequest(CmdConstants.CONNECT_WIFI, payload);
    }

    /**
     * soundControl(true) yields cmd 3 with payload {"up": true}; false gives the same shape with
     * false.
     */
    public static String soundControl(boolean isUp) {
        JSONObject payload = new JSONObject();
        try {
            payload.put(CmdConstants.IS_UP, isUp);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequest(CmdConstants.SOUND_CONTROL_EASY, payload);
    }

    /**
     * Same "up" key as soundControl, but with code 4.
     */
    public static String brightnessControl(boolean isUp) {
        JSONObject payload = new JSONObject();
        try {
            payload.put(CmdConstants.IS_UP, isUp);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequest(CmdConstants.BRIGHTNESS_CONTROL, payload);
    }

    /**
     * Sends the given value unchanged under "status" with code WIFI_STATE (10).
     */
    public static String sendWifiResult(int value) {
        JSONObject payload = new JSONObject();
        try {
            payload.put(CmdConstants.STATUS, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequest(CmdConstants.WIFI_STATE, payload);
    }

    /**
     * Three fields, scheduleId, playUrl and roomId, sent with code PLAY_VIDEO (5); null arguments
     * are passed straight to the payload.
     */
    public static String videoPlay(String schedule_id, String url, String room_id) {
        JSONObject payload = new JSONObject();

        try {
            payload.put(CmdConstants.SCHEDULE_ID, schedule_id);
            payload.put(CmdConstants.URL, url);
            payload.put(CmdConstants.ROOM_ID, room_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequest(CmdConstants.PLAY_VIDEO, payload);
    }


    /**
     * Progress is passed through without range checks; soundControlByProgress(50) yields cmd 16
     * with progress 50.
     */
    public static String soundControlByProgress(int value) {
        JSONObject payload = new JSONObject();
        try {
            payload.put(CmdConstants.PROGRESS, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequest(CmdConstants.SOUND_CONTROL_PROGRESS, payload);
    }

    /**
     * Same payload as the sound version, but with code 17.
     */
    public static String brightnessControlByProgress(int value) {
        JSONObject payload = new JSONObject();
        try {
            payload.put(CmdConstants.PROGRESS, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequest(CmdConstants.BRIGHTNESS_CONTROL_PROGRESS, payload);
    }


    /**
     * Reuses the "progress" key with code MULTI_TRACK_VOLUME (7).
     */
    public static String multiTrackVolumeControl(int value) {
        JSONObject payload = new JSONObject();
        try {
            payload.put(CmdConstants.PROGRESS, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequest(CmdConstants.MULTI_TRACK_VOLUME, payload);
    }

    /*
     * status
     * cmd cmdType
     * */
    public static String createWithStatus(int cmd, int status) {

        // Builds the envelope from the CmdConstants keys instead of calling buildRequest, but with
        // the same shape; createWithStatus(10, 1) matches sendWifiResult(1).
        JSONObject jsonObject = new JSONObject();
        JSONObject payload = new JSONObject();
        try {
            jsonObject.put(CmdConstants.CMD, cmd);
            payload.put(CmdConstants.STATUS, status);
            jsonObject.put(CmdConstants.PAYLOAD, payload);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(TAG, "buildRequest " + e.getMessage());
        }
        return jsonObject.toString();
    }

    /*
     * progress
     * cmd cmdType
     * */
    public static String createWithProgress(int cmd, int status) {

        // The argument named status is stored under "progress"; createWithProgress(16, 50) matches
        // soundControlByProgress(50).
        JSONObject jsonObject = new JSONObject();
        JSONObject payload = new JSONObject();
        try {
            jsonObject.put(CmdConstants.CMD, cmd);
            payload.put(CmdConstants.PROGRESS, status);
            jsonObject.put(CmdConstants.PAYLOAD, payload);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(TAG, "buildRequest " + e.getMessage());
        }
        return jsonObject.toString();
    }
}
