package com.renmera.bluetooth.scan;

import android.bluetooth.BluetoothAdapter;

import androidx.annotation.RequiresApi;

import com.renmera.bluetooth.client.BleClientManager;

/**
 * Base of the BLE scanners. The scanner is one instance, so stopScan stops the scan that
 * startScan began.
 *
 * @see LegacyScanner
 * @see ScanManager
 */
@RequiresApi(18)
public abstract class Scanner {

    private static Scanner scanner;

    /**
     * BleClientManager's adapter, which scanAndConnectByName fetches again when it is missing or
     * off.
     */
    protected BluetoothAdapter bluetoothAdapter;

    /**
     * Receives the lifecycle events and every raw result.
     */
    protected ScanCallback scanWrapperCallback;

    public static Scanner getScanner() {
        if (scanner == null) {
            scanner = new LegacyScanner();
        }
        return scanner;
    }

    public void startScan(ScanCallback scanCallback) {
        bluetoothAdapter = BleClientManager.getInstance().getBluetoothAdapter();
        scanWrapperCallback = scanCallback;
        scanWrapperCallback.onStart();
    }

    public void stopScan() {
        if (scanWrapperCallback != null) {
            scanWrapperCallback.onStop();
        }
    }
}
