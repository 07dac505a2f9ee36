/*
 * Checks whether BLE can be used and reports BluetoothResultCode values. checkBleEnable tests the
 * SDK level, the Bluetooth system service, fine location permission and adapter state in that
 * order, and returns the first failure or SUCCESS. checkAvailable turns that result into a boolean
 * and broadcasts any failure through sendEvent. toHexString formats byte arrays as hex.
 */
package com.renmera.bluetooth.common;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.common.business.permission.PermissionManager;
import com.renmera.bluetooth.callback.BleConnectionCallback;
import com.renmera.bluetooth.client.BroadcastSender;
import com.renmera.sdk.common.app.AppContextHolder;

import org.jetbrains.annotations.NotNull;

public class BleUtils {

    public static int checkBleEnable() {
        return checkBleEnable(AppContextHolder.getApplicationContext());
    }

    public static int checkBleEnable(Context context) {
        // The checks return at the first failure, so with Bluetooth off and the permission missing
        // the result is MISS_PERMISSION_FINE, not BLUETOOTH_CLOSED.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return BluetoothResultCode.LOW_SDK;
        }

        BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        if (bluetoothManager == null) {
            return BluetoothResultCode.BLUETOOTH_INIT_FAIL;
        }
        // Fine location is required on every version; BLE scanning finds nothing without it.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            if (!PermissionManager.checkHasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)) {
                return BluetoothResultCode.MISS_PERMISSION_FINE;
            }
        } else {
            if (!PermissionManager.checkHasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)) {
                return BluetoothResultCode.MISS_PERMISSION_FINE;
            }
        }
        BluetoothAdapter bluetoothAdapter = bluetoothManager.getAdapter();
        // getAdapter returns null on hardware without Bluetooth; that case and a switched-off
        // adapter both yield BLUETOOTH_CLOSED.
        if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled()) {
            return BluetoothResultCode.BLUETOOTH_CLOSED;
        }
        return BluetoothResultCode.SUCCESS;
    }

    /**
     * On failure the code is broadcast before false is returned, so callers need not send it
     * again.
     */
    public static boolean checkAvailable() {
        int code = checkBleEnable(AppContextHolder.getApplicationContext());
        if (code == BluetoothResultCode.SUCCESS) {
            return true;
        } else {
            sendEvent(code);
            return false;
        }
    }

    public static boolean checkAvailable(Context context) {
        int code = checkBleEnable(context);
        if (code == BluetoothResultCode.SUCCESS) {
            return true;
        } else {
            sendEvent(code);
            return false;
        }
    }

    public static void sendEvent(int code, @NotNull BleConnectionCallback callback) {
        sendEvent(code, "check the code in class BluetoothResultCode", callback);
    }

    /**
     * Calls the callback first, synchronously, then broadcasts the same code and message; a null
     * callback throws before anything is broadcast.
     */
    public static void sendEvent(int code, String msg, @NotNull BleConnectionCallback callback) {
        callback.onResult(new BleResult(code, msg));
        BroadcastSender.sendBroadcast(code, msg);
    }

    public static void sendEvent(int code) {
        sendEvent(code, "check the code in class BluetoothResultCode");
    }

    /**
     * Sends two local broadcasts: the JSON envelope from BroadcastSender, then an Intent with code
     * and msg extras.
     */
    public static void sendEvent(int code, String msg) {
        Intent intent = new Intent();
        intent.putExtra("code", code);
        intent.putExtra("msg", msg);

        BroadcastSender.sendBroadcast(code, msg);
        LocalBroadcastManager.getInstance(AppContextHolder.getApplicationContext()).sendBroadcast(intent);
    }

    /**
     * Example: {0x0A, (byte) 0xFF} gives "[0a, ff]". The & 0xFF turns negative bytes into 0..255
     * before formatting; null gives "null" and an empty array gives "[]".
     */
    public static String toHexString(byte[] arr) {
        if (arr == null) {
            return "null";
        }
        int iMax = arr.length - 1;
        if (iMax == -1) {
            return "[]";
        }
        StringBuilder b = new StringBuilder();
        b.append('[');
        for (int i = 0; ; i++) {
            b.append(String.format("%02x", (arr[i] & 0xFF)));
            if (i == iMax) {
                return b.append(']').toString();
            }
            b.append(", ");
        }
    }
}
