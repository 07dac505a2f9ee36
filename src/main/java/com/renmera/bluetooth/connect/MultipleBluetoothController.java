package com.renmera.bluetooth.connect;

import androidx.annotation.RequiresApi;

import com.renmera.bluetooth.common.BleDevice;

/**
 * Builds the connection for a device that BleClientManager is about to connect.
 */
@RequiresApi(18)
public class MultipleBluetoothController {

    public BleConnectCompat buildConnectingBle(BleDevice bleDevice) {
        return new BleConnectCompat(bleDevice);
    }
}
