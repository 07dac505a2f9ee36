package com.renmera.sdk.common.device;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;

/**
 * Device identity sent with requests and crash reports. The values are read once and kept;
 * resetbaseInfo reads them again.
 */
public class DeviceInfoUtils {

    private static String sDeviceId;
    private static String sMacAddress;

    public static void resetbaseInfo(Context context) {
        sDeviceId = readDeviceId(context);
        sMacAddress = readMacAddress(context);
    }

    /**
     * The ANDROID_ID of the device, or "" when it cannot be read.
     */
    public static String getDeviceId(Context context) {
        if (sDeviceId == null) {
            sDeviceId = readDeviceId(context);
        }
        return sDeviceId;
    }

    /**
     * The Wi-Fi MAC address, or "" when there is none (recent Android versions answer
     * 02:00:00:00:00:00).
     */
    public static String getLocalMacAddress(Context context) {
        if (sMacAddress == null) {
            sMacAddress = readMacAddress(context);
        }
        return sMacAddress;
    }

    @SuppressLint("HardwareIds")
    private static String readDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    @SuppressLint("HardwareIds")
    private static String readMacAddress(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null) {
            return "";
        }
        WifiInfo info = wifiManager.getConnectionInfo();
        return info == null || info.getMacAddress() == null ? "" : info.getMacAddress();
    }
}
