package com.common.business.photoselector.util;

import android.content.Context;
import android.os.Environment;
import android.provider.MediaStore;

import com.bumptech.glide.Glide;
import com.renmera.sdk.common.app.AppContextHolder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Names and places the app's photo files: camera shots, compressed picks and saved pictures all
 * go to the app's own Pictures folder.
 */
public class PhotoFileHelper {

    /**
     * e.g. "IMG_20240501_093015123.jpg"; the milliseconds keep names made in one second apart.
     */
    public static String getPhotoFileName() {
        return "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmssSSS", Locale.US).format(new Date()) + ".jpg";
    }

    /**
     * The file with this name in the photo folder, which is created when missing.
     */
    public static File getSavePath(String fileName) {
        File dir = AppContextHolder.getApplicationContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, fileName);
    }

    /**
     * Fetches the picture (from Glide's cache or the network; blocks, so not on the main thread),
     * copies it into the photo folder and adds it to the system gallery. Returns the saved path,
     * or null when it cannot be fetched or written.
     */
    public static String saveImageToGallery(Context context, String imageUrl) {
        try {
            File source = Glide.with(context.getApplicationContext()).asFile().load(imageUrl).submit().get();
            File target = getSavePath(getPhotoFileName());
            try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            }
            MediaStore.Images.Media.insertImage(context.getContentResolver(), target.getPath(), target.getName(), null);
            return target.getPath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
