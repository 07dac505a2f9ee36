/*
 * Reads the IMEI and gives "" whenever it cannot be had.
 */
package com.renmera.sdk.common.device;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

import androidx.core.content.ContextCompat;

public class DeviceUtil {

    /**
     * The phone's IMEI, or "" without READ_PHONE_STATE. From Android 10 the system refuses it to
     * ordinary apps with a SecurityException.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImei(Context context) {
        // Checked first, so getDeviceId is never called without the permission.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return "";
        }
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String imei;
        // The SecurityException is caught so the refusal yields "" instead of reaching the caller.
        try {
            imei = tm.getDeviceId();
        } catch (SecurityException e) {
            return "";
        }
        // getDeviceId can also return null when no IMEI is available, which gives "" as well.
        return imei == null ? "" : imei;
    }
}
