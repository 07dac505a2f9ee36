/*
 * Runs a BLE scan through the older BluetoothAdapter.startLeScan API, filtered to one fixed
 * service UUID, and forwards every result unchanged to scanWrapperCallback from Scanner. startScan
 * and stopScan call the Scanner versions first, and stopScan must pass the same leScanCallback
 * instance so the adapter can find the scan to stop.
 */
package com.renmera.bluetooth.scan;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import androidx.annotation.RequiresApi;

import java.util.UUID;

/**
 * Scans for BLE peripherals with BluetoothAdapter.startLeScan
 *
 * @see ScanManager
 * @see Scanner
 */
@RequiresApi(18)
class LegacyScanner extends Scanner {

    /**
     * Handle legacy scan result
     */
    private BluetoothAdapter.LeScanCallback leScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            scanWrapperCallback.onLeScan(device, rssi, scanRecord);
        }
    };

    @Override
    public void startScan(ScanCallback scanCallback) {
        super.startScan(scanCallback);
        UUID[] serviceUuids = new UUID[1];
        serviceUuids[0] = UUID.fromString("0000ffe5-0000-1000-8000-00805f9b34fb");
        bluetoothAdapter.startLeScan(serviceUuids, leScanCallback);
    }

    @Override
    public void stopScan() {
        super.stopScan();
        bluetoothAdapter.stopLeScan(leScanCallback);
    }

}
