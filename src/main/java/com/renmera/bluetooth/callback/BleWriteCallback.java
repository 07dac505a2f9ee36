/*
 * Reports each successful write with current, total and the bytes just written, or a BleException
 * on failure.
 */
package com.renmera.bluetooth.callback;

import com.renmera.bluetooth.exception.BleException;

public abstract class BleWriteCallback extends BleCallback {

    public abstract void onWriteSuccess(int current, int total, byte[] justWrite);

    public abstract void onWriteFailure(BleException exception);
}
