/*
 * Defines the connection lifecycle events a caller receives: start, success, failure with a
 * BleResult, disconnection, and a general result.
 */
package com.renmera.bluetooth.callback;

import com.renmera.bluetooth.common.BleResult;

public interface BleConnectionCallback {

    void onResult(BleResult result);

    void onConnectFail(BleResult result);

    void onConnectSuccess();

    void onStartConnect();

    void onDisConnected();

}
