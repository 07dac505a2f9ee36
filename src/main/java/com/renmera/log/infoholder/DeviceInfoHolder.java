package com.renmera.log.infoholder;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.renmera.log.LeoLogSdk;
import com.renmera.sdk.common.device.DeviceInfoUtils;
import com.renmera.sdk.common.utils.EncryptUtils;

import java.util.UUID;

/**
 * Process-wide holder of the device fields of every log, read once from the app context.
 */
public class DeviceInfoHolder {

    /**
     * LeoLog device id: MD5 of the ANDROID_ID, or of a random id for this process where the
     * device gives none.
     */
    private final String ldid;
    private final String osVersion = Build.VERSION.RELEASE;
    private final String model = Build.MODEL;
    private final String appVersion;

    private static volatile DeviceInfoHolder sInstance;

    public static DeviceInfoHolder getInstance() {
        if (sInstance == null) {
            synchronized (DeviceInfoHolder.class) {
                if (sInstance == null) {
                    sInstance = new DeviceInfoHolder(LeoLogSdk.getAppContext());
                }
            }
        }
        return sInstance;
    }

    private DeviceInfoHolder(Context context) {
        String androidId = DeviceInfoUtils.getDeviceId(context);
        ldid = EncryptUtils.MD5(TextUtils.isEmpty(androidId) ? UUID.randomUUID().toString() : androidId);
        String versionName = "";
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        appVersion = versionName;
    }

    public String getLDID() {
        return ldid;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public String getModel() {
        return model;
    }

    public String getAppVersion() {
        return appVersion;
    }
}
