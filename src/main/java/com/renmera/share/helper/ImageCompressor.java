/*
 * Sizes and re-encodes local images as JPEG files for sharing. previewSize and compressImageFile
 * read only the image bounds first, then scale toward 3264 pixels on the long side or 1440 on the
 * short side, keeping the aspect ratio. compressImageFile hands decoding to Glide and reports the
 * output path, or null, through the callback; savePicToLocalFile writes an existing bitmap and
 * returns the path directly. Output files go in the "image" cache directory under a name from
 * PhotoFileHelper.
 */
package com.renmera.share.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.transition.Transition;
import com.common.business.photoselector.util.PhotoFileHelper;
import com.renmera.sdk.common.utils.CacheDirUtils;
import com.renmera.sdk.common.utils.StringUtils;
import com.renmera.share.bean.CallBack;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * <p>图片压缩工具</p>
 *
 */
public class ImageCompressor {

    /**
     * @param path 图片的本地路径
     * @return 适合跨度为3264，正常为1440的预览图
     */
    public static int[] previewSize(String path) {
        // Picks one bound: a long side of 3264 or more becomes 3264; otherwise a short side of
        // 1440 or more becomes 1440; otherwise both results are Integer.MIN_VALUE, meaning no
        // resize. Example: 4000x3000 gives 3264x2448, and 2000x1500 gives 1920x1440.
        int[] result = new int[2];
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only outWidth and outHeight are filled; no pixel memory is allocated.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int w = options.outWidth;
        int h = options.outHeight;
        int newW = w;
        int newH = h;
        int defPixDpi2 = 1440;
        int defPixDpi3 = 3264;
        //如果是宽图
        if (w >= h) {
            if (w >= defPixDpi3) {
                newW = defPixDpi3;
                newH = (int) ((h * 1.0f / w) * defPixDpi3);
            } else if (h >= defPixDpi2) {
                newH = defPixDpi2;
                newW = (int) ((w * 1.0f / h) * defPixDpi2);
            } else {
                newW = Integer.MIN_VALUE;
                newH = Integer.MIN_VALUE;
            }
        } else {
            if (h >= defPixDpi3) {
                newH = defPixDpi3;
                newW = (int) ((w * 1.0f / h) * defPixDpi3);
            } else if (w >= defPixDpi2) {
                newW = defPixDpi2;
                newH = (int) ((h * 1.0f / w) * defPixDpi2);
            } else {
                newW = Integer.MIN_VALUE;
                newH = Integer.MIN_VALUE;
            }
        }
        result[0] = newW;
        result[1] = newH;
        return result;
    }

    public static void compressImageFile(final Context context, final String path, final int quality, final CallBack<String> callBack) {
        // Builds a fresh file path in the image cache directory, then delegates to the overload
        // that takes an explicit output path.
        final String cacheFileName = PhotoFileHelper.getPhotoFileName();
        final File cacheFileDir = CacheDirUtils.createDefaultCacheDir(context, "image");
        final String cacheFilePath = cacheFileDir.getAbsolutePath() + File.separator + cacheFileName;
        compressImageFile(context, path, cacheFilePath, quality, callBack);
    }

    public static void compressImageFile(final Context context, final String path, final String cacheFilePath, final int quality, final CallBack<String> callBack) {
        // An empty path returns without calling callBack, so a caller waiting on it gets no
        // result.
        if (StringUtils.isEmpty(path)) return;
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int w = options.outWidth;
        int h = options.outHeight;
        int newW = w;
        int newH = h;
        int defPixDpi2 = 1440;
        int defPixDpi3 = 3264;
        //如果是宽图
        if (w >= h) {
            if (w >= defPixDpi3) {
                newW = defPixDpi3;
                newH = (int) ((h * 1.0f / w) * defPixDpi3);
            }
            if (newH > defPixDpi2) {
                newH = defPixDpi2;
                newW = (int) ((w * 1.0f / h) * defPixDpi2);
            }
        } else {
            if (h >= defPixDpi3) {
                newH = defPixDpi3;
                newW = (int) ((w * 1.0f / h) * defPixDpi3);
            }
            if (newW > defPixDpi2) {
                newW = defPixDpi2;
                newH = (int) ((h * 1.0f / w) * defPixDpi2);
            }
        }
        // Unchanged dimensions and an existing file of at most 1 MiB skip re-encoding, so the
        // callback receives the original path; a larger file or any resize is re-encoded.
        if (newW == w && newH == h) {
            File existFile = new File(path);
            if (existFile.exists() && existFile.isFile()) {
                if (existFile.length() <= 1024 * 1024) {//1M以内
                    callBack.result(path);
                    return;
                }
            }
        }


        // CustomTarget asks Glide for a bitmap of newW by newH; the result arrives later through
        // one of the callbacks below, so this method returns before the file is written.
        Glide.with(context).asBitmap()
                .load(path).into(new com.bumptech.glide.request.target.CustomTarget<Bitmap>(newW, newH) {
            @Override
            public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                File cacheFile = new File(cacheFilePath);
                // Any file already at cacheFilePath is deleted so the new JPEG replaces it.
                if (cacheFile.exists()) {
                    cacheFile.delete();
                }
                try (FileOutputStream outputStream = new FileOutputStream(cacheFile)) {
                    boolean compressResult = bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
                    // The stream is always closed when this block exits. callBack gets the
                    // path only when compress succeeds.
                    if (compressResult) {
                        outputStream.flush();
                        outputStream.close();
                    }
                    callBack.result(compressResult ? cacheFile.getAbsolutePath() : null);
                } catch (Exception e) {
                    e.printStackTrace();
                    callBack.result(null);
                }
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                // A failed load reports null to callBack, the same value as a failed write.
                callBack.result(null);
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {

            }
        });
    }


    /**
     * Writes the given bitmap as a JPEG at quality to a new cache file and returns its absolute
     * path, or null when compress reports failure or the file cannot be opened or written.
     */
    public static String savePicToLocalFile(Context context, Bitmap bitmap, int quality) {
        String cacheFileName = PhotoFileHelper.getPhotoFileName();
        File cacheFileDir = CacheDirUtils.createDefaultCacheDir(context, "image");
        String cacheFilePath = cacheFileDir.getAbsolutePath() + File.separator + cacheFileName;
        File cacheFile = new File(cacheFilePath);
        if (cacheFile.exists()) {
            cacheFile.delete();
        }
        try (FileOutputStream outputStream = new FileOutputStream(cacheFile)) {
            boolean compressResult = bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
            if (compressResult) {
                outputStream.flush();
                outputStream.close();
            }
            return compressResult ? cacheFile.getAbsolutePath() : null;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;

    }
}
