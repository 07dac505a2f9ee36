package com.renmera.sdk.common.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Image file sizes and JPEG re-compression.
 */
public class ImageUtils {

    /**
     * Size of the file in KB (0 when it does not exist).
     */
    public static long getImageLength(String path) {
        return new File(path).length() / 1024;
    }

    /**
     * Re-encodes the image at src as a JPEG of the given quality (0-100) into dst; src and dst may
     * be the same file.
     */
    public static void compress(String src, String dst, int quality) {
        compress(src, dst, 1.0, quality);
    }

    /**
     * Scales the image at src by scale (0.5 halves width and height), then writes it to dst as a
     * JPEG of the given quality. src and dst may be the same file.
     */
    public static void compress(String src, String dst, double scale, int quality) {
        Bitmap bitmap = BitmapFactory.decodeFile(src);
        if (bitmap == null) {
            return;
        }
        if (scale != 1.0) {
            int width = Math.max(1, (int) (bitmap.getWidth() * scale));
            int height = Math.max(1, (int) (bitmap.getHeight() * scale));
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
            if (scaled != bitmap) {
                bitmap.recycle();
            }
            bitmap = scaled;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        bitmap.recycle();
        write(new File(dst), out.toByteArray());
    }

    /**
     * Re-encodes the image file in place as a JPEG, lowering the quality in steps of 10 (down to
     * 10) until it fits in maxKB.
     */
    public static void compressImageFile(File file, int maxKB) {
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
        if (bitmap == null) {
            return;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        while (out.size() / 1024 > maxKB && quality > 10) {
            quality -= 10;
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        bitmap.recycle();
        write(file, out.toByteArray());
    }

    private static void write(File file, byte[] data) {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (FileOutputStream fos = new FileOutputStream(file)) {
            fos.write(data);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
