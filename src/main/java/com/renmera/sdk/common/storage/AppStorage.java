package com.renmera.sdk.common.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.renmera.sdk.common.app.AppContextHolder;

/**
 * Key-value store for the mirror and Flutter state ("mirror_address", "BLE_DEVICE_NAME",
 * "switch_selection_state", ...), in its own SharedPreferences file "app_storage".
 */
public class AppStorage {

    private static final String FILE_NAME = "app_storage";

    private static final AppStorage sInstance = new AppStorage();

    private AppStorage() {
    }

    public static void appContext(Context context) {
        AppContextHolder.getSdkConfig().init(context);
    }

    public static AppStorage getInstance() {
        return sInstance;
    }

    /**
     * The file of the current app context (Android keeps one SharedPreferences per file name).
     */
    private static SharedPreferences sp() {
        Context context = AppContextHolder.getApplicationContext();
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Returns "" when the key is absent.
     */
    public String getString(String key) {
        return sp().getString(key, "");
    }

    public void setString(String key, String value) {
        sp().edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sp().getBoolean(key, defValue);
    }

    public void setBoolean(String key, boolean value) {
        sp().edit().putBoolean(key, value).apply();
    }
}
