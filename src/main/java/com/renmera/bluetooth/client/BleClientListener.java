/*
 * Connection callbacks plus one extra report of a Wi-Fi connection state.
 */
package com.renmera.bluetooth.client;

import com.renmera.bluetooth.callback.BleConnectionCallback;

public interface BleClientListener extends BleConnectionCallback {

    void wifiConnectState(int state);
}
