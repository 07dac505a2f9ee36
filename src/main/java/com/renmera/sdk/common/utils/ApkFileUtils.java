package com.renmera.sdk.common.utils;

import com.renmera.sdk.common.app.AppContextHolder;

import java.io.File;

/**
 * Where the update APK is downloaded: the app's private files directory, so
 * Context.deleteFile(getApkFileName()) removes it.
 */
public class ApkFileUtils {

    private static final String APK_FILE_NAME = "app_update.apk";

    public static String getApkFileName() {
        return APK_FILE_NAME;
    }

    public static String getApkDownloadSavePath() {
        return AppContextHolder.getApplicationContext().getFilesDir().getAbsolutePath();
    }

    /**
     * Full path of the downloaded APK.
     */
    public static String getApkDownloadFileName() {
        return getApkDownloadSavePath() + File.separator + APK_FILE_NAME;
    }
}
