package com.renmera.sdk.common.utils;

import android.content.Context;

import com.renmera.sdk.common.app.AppContextHolder;

import java.io.File;

/**
 * The app's own directory: the SDK config's app cache path ("RenmeraFitness") under the app's
 * external files directory (internal files directory when there is no external storage).
 */
public class StorageUtils {

    /**
     * Root for saved files (share pictures, ...).
     */
    public static String getSavePath() {
        Context context = AppContextHolder.getApplicationContext();
        File root = context.getExternalFilesDir(null) != null ? context.getExternalFilesDir(null) : context.getFilesDir();
        String appPath = AppContextHolder.getSdkConfig().getAppCachePath();
        File dir = appPath == null ? root : new File(root, appPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /**
     * Where CrashHandler writes crash logs.
     */
    public static String getCrashPath() {
        return getSavePath() + File.separator + "crash";
    }

    /**
     * Where CrashHandler writes heap dumps after an OutOfMemoryError.
     */
    public static String getHprofPath() {
        return getSavePath() + File.separator + "hprof";
    }
}
