package com.renmera.sdk.common.utils;

import android.content.Context;

import java.io.File;

public class CacheDirUtils {

    /**
     * The sub-directory name of the app's cache directory (the external one when present), made
     * if missing.
     */
    public static File createDefaultCacheDir(Context context, String name) {
        File root = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        File dir = new File(root, name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
