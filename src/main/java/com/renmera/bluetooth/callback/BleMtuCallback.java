/*
 * Reports the new MTU as an int on success, or a BleException on failure.
 */
package com.renmera.bluetooth.callback;

import com.renmera.bluetooth.exception.BleException;

/**
 * 对蓝牙的MTU进行设置的回调，主要设置成功和失败
 */
public abstract class BleMtuCallback extends BleCallback {

    public abstract void onSetMTUFailure(BleException exception);

    public abstract void onMtuChanged(int mtu);
}
