/*
 * Runs one BLE scan at a time and connects to the first advertised device whose MAC address
 * matches the stored target, or whose name matches when no MAC is set. startScan sets a 30 second
 * timeout, clears the seen-device map and starts Scanner with this object as its callback.
 * onLeScan skips addresses already seen and calls connect on a match. The connect callbacks stop
 * the scan once connecting starts, store the device in BleClientManager on success and report each
 * step through BroadcastSender. The handler is bound to the looper of the thread that first calls
 * getInstance.
 */
package com.renmera.bluetooth.scan;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;

import com.renmera.bluetooth.callback.BleGattCallback;
import com.renmera.bluetooth.client.BleClientManager;
import com.renmera.bluetooth.client.BroadcastSender;
import com.renmera.bluetooth.common.BleDevice;
import com.renmera.bluetooth.common.BleUtils;
import com.renmera.bluetooth.exception.BleException;
import com.renmera.sdk.common.storage.AppStorage;
import com.renmera.sdk.common.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Manages BLE Scanning
 *
 * @see LegacyScanner
 * @see Scanner
 */
@RequiresApi(18)
public class ScanManager implements ScanCallback {

    private final static String TAG = ScanManager.class.getSimpleName();

    private static ScanManager instance;

    /**
     * Stops a second scan from starting and tells the timeout whether a scan is still running.
     */
    private boolean isScanning;

    /**
     * Once set, it is never cleared here, so later name-based scans still match by this MAC
     * instead of by name.
     */
    private String macAddress;

    private String deviceName;

    /**
     * Devices seen in the current scan, keyed by address; each address is checked for a match only
     * once per scan.
     */
    private final Map<String, BleDevice> scanDevices = new HashMap<>();

    private final Handler handler = new Handler();

    /**
     * Gets the instance of ScanManager
     */
    public static ScanManager getInstance() {
        if (instance == null) {
            instance = new ScanManager();
        }
        return instance;
    }


    /**
     * Starts scanning unless Bluetooth is unavailable or a scan is already running
     */
    public void startScan() {
        // A call made while scanning returns here, but startScan(mac) and startScanByName have
        // already changed the target, so the running scan uses the new one.
        if (!BleUtils.checkAvailable() || isScanning) {
            return;
        }
        //超过30秒停止搜索
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // If connecting has already begun, stopScan has cleared isScanning and this
                // timeout does nothing.
                if (isScanning) {
                    isScanning = false;
                    BroadcastSender.sendBroadcast(3003, "scan for the device timeout");
                    stopScan();
                }
            }
        }, 30000);
        isScanning = true;
        scanDevices.clear();
        Scanner.getScanner().startScan(this);
    }

    public void startScan(String mac) {
        this.macAddress = mac;
        startScan();
    }

    /**
     * 通过设备名称自动连蓝牙
     *
     * @param deviceName 设备名称
     */
    public void startScanByName(String deviceName) {
        LogUtils.e(TAG, "startScanByName deviceName is " + deviceName);
        this.deviceName = deviceName;
        // Stored before scanning, so hasConnected returns true even if no device is found.
        AppStorage.getInstance().setString("BLE_DEVICE_NAME", deviceName);
        startScan();
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {
        // Emptied so the same addresses are checked again on the next scan.
        scanDevices.clear();
    }


    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
        if (device == null) {
            return;
        }
        if (scanDevices.containsKey(device.getAddress())) {
            return;
        }
        BleDevice bleDevice = new BleDevice(device, rssi, scanRecord, System.currentTimeMillis());
        scanDevices.put(device.getAddress(), bleDevice);
        // With no MAC target, the name decides; a device without a name never matches, because
        // equals is called on deviceName.
        if (TextUtils.isEmpty(macAddress)) {
            if (deviceName != null && deviceName.equals(bleDevice.getName())) {
                LogUtils.e(TAG, "bleDevice name is " + bleDevice.getName() + "mac is " + bleDevice.getMac());
                connect(bleDevice);
            }
        } else {
            if (macAddress.equals(bleDevice.getMac())) {
                connect(bleDevice);
            }
        }
    }

    @Override
    public void onParsedData(BluetoothDevice device, ParsedData content) {

    }

    @Override
    public void onScanFailed(int errorCode) {

    }

    private void connect(BleDevice device) {
        BleClientManager.getInstance().connect(device, new BleGattCallback() {
            @Override
            public void onStartConnect() {
                LogUtils.e(TAG, "onStartConnect");
                BroadcastSender.sendBroadcast(4000, "onStartConnect");
                // Stopping here also turns the 30 second timeout into a no-op.
                stopScan();
            }

            @Override
            public void onConnectFail(BleDevice device, BleException exception) {
                LogUtils.e(TAG, "onConnectFail  " + exception.getDescription());
                BroadcastSender.sendBroadcast(3003, exception.getDescription());
            }

            @Override
            public void onConnectSuccess(BleDevice device, BluetoothGatt gatt, int status) {
                LogUtils.e(TAG, "onConnectSuccess");
                // This sets the device that BleClientManager uses for its connection checks,
                // writes and disconnects.
                BleClientManager.getInstance().setBleDevice(device);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // High priority is requested only where the API exists, on Lollipop and later.
                    gatt.requestConnectionPriority(BluetoothGatt.CONNECTION_PRIORITY_HIGH);
                }
                BroadcastSender.sendBroadcast(2001, "device is onConnectSuccess");
            }

            @Override
            public void onDisConnected(boolean isActive, BleDevice device, BluetoothGatt gatt, int status) {
                LogUtils.e(TAG, "onDisConnected");
                BroadcastSender.sendBroadcast(3001, "device is onDisConnected");
            }
        });
    }

    private void stopScan() {
        // Cleared before the scanner stops, so the pending timeout finds no scan running and does
        // nothing.
        isScanning = false;
        Scanner.getScanner().stopScan();
    }
}
