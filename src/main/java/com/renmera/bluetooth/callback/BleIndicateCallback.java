/*
 * Reports whether enabling indications succeeded, then hands each changed characteristic value to
 * the caller as a raw byte array.
 */
package com.renmera.bluetooth.callback;

import com.renmera.bluetooth.exception.BleException;

public abstract class BleIndicateCallback extends BleCallback {

    public abstract void onIndicateSuccess();

    public abstract void onIndicateFailure(BleException exception);

    //这个回调才是蓝牙返回的真实数据
    public abstract void onCharacteristicChanged(byte[] data);
}
