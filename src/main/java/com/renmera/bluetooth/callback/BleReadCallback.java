/*
 * Delivers a characteristic read as raw bytes, or a BleException when it fails.
 */
package com.renmera.bluetooth.callback;

import com.renmera.bluetooth.exception.BleException;

public abstract class BleReadCallback extends BleCallback {

    public abstract void onReadSuccess(byte[] data);

    public abstract void onReadFailure(BleException exception);
}
