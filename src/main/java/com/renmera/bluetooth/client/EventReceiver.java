/*
 * Turns each broadcast that carries an int "code" extra and a string "msg" extra into a BleResult
 * and passes it to the callback given at construction.
 */
package com.renmera.bluetooth.client;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.renmera.bluetooth.callback.BleConnectionCallback;
import com.renmera.bluetooth.common.BleResult;

public class EventReceiver extends BroadcastReceiver {

    private BleConnectionCallback callBack;

    public EventReceiver(BleConnectionCallback callBack) {
        this.callBack = callBack;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // 2000 is used when the code extra is absent.
        int code = intent.getIntExtra("code", 2000);
        String msg = intent.getStringExtra("msg");
        callBack.onResult(new BleResult(code, msg));
    }
}
