/*
 * Turns a broadcast carrying JSON text in its broadcast_content extra into a BleMessage posted on
 * the app EventBus, where subscribers such as InputNetworkActivity switch on its code. Malformed
 * JSON or a missing extra ends in a printed stack trace, and nothing is posted.
 */
package com.renmera.litta.mirrorcontrol;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.annotation.RequiresApi;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.renmera.bluetooth.client.BleMessage;
import com.renmera.sdk.common.event.bus.EventBus;
import com.renmera.sdk.common.utils.LogUtils;

public class BleBroadcastReceiver extends BroadcastReceiver {
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onReceive(Context context, Intent intent) {
        String content = intent.getStringExtra("broadcast_content");
        LogUtils.e("BleBroadcastReceiver", "onReceive content is " + content);
        JSONObject data = null;
        try {
            data = JSONObject.parseObject(content);
            // fastjson's getIntValue yields 0 when cmd is absent, so such a message is posted with
            // code 0.
            int cmd = data.getIntValue("cmd");
            JSONObject payload = data.getJSONObject("payload");
            EventBus.getInstance().post(new BleMessage(cmd, "message", payload));
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
