/*
 * Produces small thumbnails for Umeng share images and attaches them with UMImage.setThumb.
 * Network images are loaded by Glide and scaled in its callback; local files are decoded with a
 * sample size derived from the image length. Both paths size their result from THUMB_MAX_KB.
 */
package com.renmera.share.helper;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.renmera.commonui.utils.image.IImage;
import com.renmera.commonui.utils.ImageLoadUtils;
import com.renmera.sdk.common.app.AppContextHolder;
import com.renmera.sdk.common.utils.ImageUtils;
import com.renmera.sdk.common.utils.LogUtils;
import com.renmera.share.R;
import com.umeng.socialize.media.UMImage;

import java.io.ByteArrayOutputStream;

/**
 * desc   : 分享图片及缩略图压缩工具类
 */

public class ThumbnailUtils {

    /**
     * Also used as the divisor for the local path's image length in setPathImgThumb.
     */
    private static int THUMB_MAX_KB = 18;// 缩略图目标大小(KB)

    /**
     * 网络图片 取到目标资源文件，及所需创建的缩略图缩放图
     */
    public static void setNetImgUrlThumb(final Activity activity, String imgUrl, final UMImage finalUrlImage) {
        // Fetches the LARGE variant built by ImageLoadUtils.handleUrl, caching only the decoded
        // resource on disk.
        RequestOptions options = new RequestOptions().dontAnimate().diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        Glide.with(AppContextHolder.getApplicationContext())
                .asBitmap()
                .load(ImageLoadUtils.handleUrl(IImage.OriginSize.LARGE, imgUrl))
                .apply(options)
                .listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        return false;
                    }
                })
                .into(new SimpleTarget<Bitmap>() {

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        // A failed load falls back to the bundled share icon as the thumbnail.
                        UMImage image = new UMImage(activity, R.drawable.share_renmera_icon);
                        finalUrlImage.setThumb(image);
                    }

                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        // A null bitmap leaves finalUrlImage without any thumbnail.
                        if (resource == null) {
                            return;
                        }
                        try {
                            // 把bitmap转为byte[]，得到其大小(KB)
                            ByteArrayOutputStream baos = new ByteArrayOutputStream();
                            // JPEG size at quality 100 is used only to measure the bitmap; the
                            // encoded bytes are not kept.
                            resource.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                            final byte[] bytes = baos.toByteArray();
                            // Integer division truncates to whole KB, e.g. 20,000 bytes gives 19.
                            long nSize = bytes.length / 1024;
                            LogUtils.d("thumb", "bytes.length:" + nSize);

                            // 根据大小，计算出要缩放的比率ratio
                            double ratio = (double) nSize / THUMB_MAX_KB;
                            // 按面积比例缩放宽高
                            double scale = Math.max(1d, Math.sqrt(ratio));
                            // Area is taken to scale with size, so each side shrinks by
                            // sqrt(size/18). For 288 KB, ratio 16 gives scale 4, and width and
                            // height become a quarter. At 18 KB or less, scale is clamped to 1 and
                            // the bitmap keeps its size.
                            Matrix matrix = new Matrix();
                            matrix.setScale((float) (1 / scale), (float) (1 / scale));
                            // With filter true the scaled copy is bilinear-filtered; resource
                            // itself is left as Glide delivered it.
                            Bitmap bitmap = Bitmap.createBitmap(resource, 0, 0, resource.getWidth(), resource.getHeight(), matrix, true);

                            // 设置缩略图
                            UMImage thumbImage = new UMImage(activity, bitmap);
                            // QUALITY tells Umeng to reduce the thumbnail by JPEG quality rather
                            // than by resizing again.
                            thumbImage.compressStyle = UMImage.CompressStyle.QUALITY;
                            finalUrlImage.setThumb(thumbImage);

                            recycleBitmap(resource);
                            recycleBitmap(bitmap);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                });

    }


    /**
     * 根据 本地图片 路径获取压缩 后缩略图
     */
    public static void setPathImgThumb(Activity activity, String path, final UMImage finalUrlImage) {

        // Runs synchronously; any exception is printed and leaves finalUrlImage without a
        // thumbnail.
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            long realImageLength = ImageUtils.getImageLength(path);
            double imgKB = (double) realImageLength / THUMB_MAX_KB;
            // Square root of (length / 18), rounded up: a ratio of 16 gives 4, a ratio of 10 gives
            // 3.16, rounded to 4.
            options.inSampleSize = (int) Math.ceil(Math.sqrt(imgKB));
            Bitmap th_bitmap = BitmapFactory.decodeFile(path, options);
            // An undecodable or missing file gives a null bitmap, so no thumbnail is set.
            if (th_bitmap == null) {
                return;
            }
            LogUtils.d("thumb", " imageLength:" + realImageLength + " options.inSampleSize:" + options.inSampleSize + " th_bitmap.getWidth():" + th_bitmap.getWidth() + "   th_bitmap.getHeight()"
                    + th_bitmap.getHeight());
            UMImage thumbImage = new UMImage(activity, th_bitmap);
            thumbImage.compressStyle = UMImage.CompressStyle.QUALITY;
            // Attached before recycleBitmap runs, so the UMImage still holds the decoded bitmap.
            finalUrlImage.setThumb(thumbImage);
            recycleBitmap(th_bitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 释放 bitmap 的本地引用，不调用 recycle()
     */
    public static void recycleBitmap(Bitmap bitmap) {
        // Expects a non-null bitmap, since isRecycled is called on it directly.
        if (!bitmap.isRecycled()) {
            bitmap = null;
        }
    }
}
