/*
 * Receives scan start and stop events, raw advertisements, parsed data on Lollipop and later, and
 * failure codes from a Scanner.
 */
package com.renmera.bluetooth.scan;

import android.bluetooth.BluetoothDevice;
import android.os.Build;

import androidx.annotation.RequiresApi;

public interface ScanCallback {

    void onStart();

    void onStop();

    void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord);

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    void onParsedData(BluetoothDevice device, ParsedData parsedData);

    void onScanFailed(int errorCode);
}
