/*
 * Reads and writes typed app settings in one SharedPreferences file, through a single shared
 * instance. Each call fetches the file again from AppContextHolder's current app context, so a
 * context must be held there before the first read or write; appContext hands a context to the SDK
 * config's init for that. Writes use apply, so they reach memory at once and disk later.
 */
package com.renmera.sdk.common.preference;

import android.content.Context;
import android.content.SharedPreferences;

import com.renmera.sdk.common.app.AppContextHolder;

/**
 * The app's preferences, kept in the SharedPreferences file named after the package. Missing
 * strings read as "", missing numbers as 0 and missing booleans as false.
 */
public class PreferenceStore {

    private static final PreferenceStore sInstance = new PreferenceStore();

    private PreferenceStore() {
    }

    public static void appContext(Context context) {
        AppContextHolder.getSdkConfig().init(context);
    }

    public static PreferenceStore getInstance() {
        return sInstance;
    }

    /**
     * The file of the current app context (Android keeps one SharedPreferences per file name).
     */
    private static SharedPreferences sp() {
        Context context = AppContextHolder.getApplicationContext();
        // Naming the file after the package keeps these settings apart from the "app_storage" file
        // that AppStorage uses.
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    public String getString(String key) {
        return sp().getString(key, "");
    }

    public String getStringDefault(String key, String defValue) {
        return sp().getString(key, defValue);
    }

    public void setString(String key, String value) {
        // apply queues the disk write and returns at once, yet a read right after still sees the
        // new value from memory.
        sp().edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key) {
        return sp().getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sp().getBoolean(key, defValue);
    }

    public void setBoolean(String key, boolean value) {
        sp().edit().putBoolean(key, value).apply();
    }

    public int getInteger(String key) {
        return sp().getInt(key, 0);
    }

    public int getIntegerDefault(String key, int defValue) {
        return sp().getInt(key, defValue);
    }

    public void setInteger(String key, int value) {
        sp().edit().putInt(key, value).apply();
    }

    public long getLong(String key) {
        return sp().getLong(key, 0L);
    }

    public void setLong(String key, long value) {
        sp().edit().putLong(key, value).apply();
    }

    public void remove(String key) {
        // After removal, reads return their defaults again; for example, getInteger gives 0.
        sp().edit().remove(key).apply();
    }
}
