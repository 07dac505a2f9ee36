package com.renmera.bluetooth.callback;

/**
 * Base of the per-operation callbacks (write, read, notify, indicate, rssi, mtu). BleConnectCompat
 * keeps each pending callback until the GATT answers or the operate timeout ends it.
 */
public abstract class BleCallback {
}
