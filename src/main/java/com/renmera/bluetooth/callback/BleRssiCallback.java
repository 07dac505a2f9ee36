/*
 * Reports a signal strength reading as an int, or a BleException when it fails.
 */
package com.renmera.bluetooth.callback;

import com.renmera.bluetooth.exception.BleException;

public abstract class BleRssiCallback extends BleCallback {

    public abstract void onRssiFailure(BleException exception);

    public abstract void onRssiSuccess(int rssi);
}
