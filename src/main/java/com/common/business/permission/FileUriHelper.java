package com.common.business.permission;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import com.renmera.sdk.common.app.AppContextHolder;

import java.io.File;

/**
 * A Uri of a file of this app that another app (e.g. the package installer) may read: from Android 7 on it
 * goes through the app's FileProvider ("{package}.fileprovider").
 */
public class FileUriHelper {

    public static Uri file2Uri(File file) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return Uri.fromFile(file);
        }
        Context context = AppContextHolder.getApplicationContext();
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }
}
