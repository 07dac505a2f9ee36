package com.renmera.sdk.common.utils;

import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.Locale;

public class MimeUtils {

    /**
     * The MIME type for the file's extension ("index.html" gives "text/html"), or null when the
     * file is null or its extension is unknown.
     */
    public static String getMIMEType(File file) {
        if (file == null) {
            return null;
        }
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        if (dot < 0) {
            return null;
        }
        String extension = name.substring(dot + 1).toLowerCase(Locale.US);
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
    }
}
