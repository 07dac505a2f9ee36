/*
 * Parses an incoming command string with org.json and reads its integer "cmd" field; malformed
 * JSON or a missing or non-numeric field only prints a stack trace.
 */
package com.renmera.bluetooth.cmd;

import org.json.JSONException;
import org.json.JSONObject;

public class CmdDispatcher {

    public static void dispatchCMD(String data) {
        try {
            JSONObject cmdJson = new JSONObject(data);
            int cmd = cmdJson.getInt("cmd");
            // 分发指令
            switch (cmd) {
                default:
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void connectWifi(String ssid, String pwd) {
    }
}
