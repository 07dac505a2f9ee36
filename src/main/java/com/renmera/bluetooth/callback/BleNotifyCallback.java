/*
 * Reports whether enabling notifications succeeded, then delivers each changed characteristic
 * value to the caller as a raw byte array.
 */
package com.renmera.bluetooth.callback;

import com.renmera.bluetooth.exception.BleException;

public abstract class BleNotifyCallback extends BleCallback {

    public abstract void onNotifySuccess();

    public abstract void onNotifyFailure(BleException exception);

    public abstract void onCharacteristicChanged(byte[] data);
}
