/*
 * Static helpers that load images into ImageViews or Bitmap callbacks through Glide using the
 * application context, plus a URL rewriter that adds width and format parameters to image URLs.
 * Each loader builds its own RequestOptions, so placeholder, crop and disk-cache choices differ
 * per method. Most loaders pass the URL through unchanged; only the Drawable-placeholder overload
 * of loadImgwithHolder routes it through handleUrl first. The rewrite depends on the process-wide
 * isChangeToWebP flag, which setIsChangeToWebP toggles for every later handleUrl call.
 */
package com.renmera.commonui.utils;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.renmera.commonui.R;
import com.renmera.commonui.utils.fresco.ImageLoadFactory;
import com.renmera.commonui.utils.glide.GlideRoundCornersTransformation;
import com.renmera.commonui.utils.image.IImage;
import com.renmera.sdk.common.app.AppContextHolder;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class ImageLoadUtils {
    /**
     * Read by every handleUrl overload; true by default, so URL rewriting is on until
     * setIsChangeToWebP(false) is called.
     */
    private static boolean isChangeToWebP = true;

    public ImageLoadUtils() {
    }

    public static void loadImg(ImageView imageView, String url) {
        if (imageView != null) {
            // Fixed grey placeholder, centre crop and no transition animation; a null imageView
            // makes the call a no-op.
            RequestOptions requestOptions = new RequestOptions().centerCrop().placeholder(R.color.common_ui_eeeeee).dontAnimate();
            Glide.with(AppContextHolder.getApplicationContext()).load(url).apply(requestOptions).into(imageView);
        }
    }

    public static void loadImgWithRadius(ImageView imageView, String url, int radius) {
        if (imageView != null) {
            RequestOptions requestOptions = new RequestOptions();
            // A radius of zero or less skips the corner transformation but keeps the same
            // priority, placeholder and RESOURCE disk caching.
            if (radius > 0) {
                requestOptions.diskCacheStrategy(DiskCacheStrategy.RESOURCE).placeholder(R.color.common_ui_eeeeee).priority(Priority.IMMEDIATE).transform(new GlideRoundCornersTransformation(AppContextHolder.getApplicationContext(), radius, GlideRoundCornersTransformation.CornerType.ALL));
            } else {
                requestOptions.priority(Priority.IMMEDIATE).placeholder(R.color.common_ui_eeeeee).diskCacheStrategy(DiskCacheStrategy.RESOURCE);
            }

            Glide.with(AppContextHolder.getApplicationContext()).load(url).apply(requestOptions).into(imageView);
        }
    }

    public static void loadImgWithListener(ImageView imageView, String url, final ImageLoadListener listener) {
        if (imageView != null) {
            RequestOptions requestOptions = new RequestOptions();
            requestOptions.centerCrop().dontAnimate().placeholder(R.color.common_ui_eeeeee);
            // Both callbacks return false so Glide still applies the loaded image or error
            // handling to imageView after the listener runs; a null listener is allowed.
            Glide.with(AppContextHolder.getApplicationContext()).load(url).apply(requestOptions).listener(new RequestListener<Drawable>() {
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    if (listener != null) {
                        listener.fail();
                    }

                    return false;
                }

                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    if (listener != null) {
                        listener.success(resource);
                    }

                    return false;
                }
            }).into(imageView);
        }
    }

    public static void loadImgWithListenerAndHolder(ImageView imageView, String url, Drawable placeHolder, final ImageLoadListener listener) {
        if (imageView != null) {
            RequestOptions requestOptions = new RequestOptions();
            requestOptions.centerCrop().dontAnimate().placeholder(placeHolder);
            // Same flow as loadImgWithListener, except the caller-supplied placeholder replaces
            // the fixed grey one.
            Glide.with(AppContextHolder.getApplicationContext()).load(url).apply(requestOptions).listener(new RequestListener<Drawable>() {
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    if (listener != null) {
                        listener.fail();
                    }

                    return false;
                }

                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    if (listener != null) {
                        listener.success(resource);
                    }

                    return false;
                }
            }).into(imageView);
        }
    }

    public static void loadGif(ImageView imageView, String url) {
        if (imageView != null) {
            ImageLoadFactory.getLoad().loadGifImage(imageView, url);
        }
    }

    public static void loadLocalGif(ImageView imageView, int resId) {
        RequestOptions requestOptions = new RequestOptions();
        // Integer.MIN_VALUE is Glide's original-size marker, so the resource is decoded at its
        // full size instead of the view's size.
        requestOptions.diskCacheStrategy(DiskCacheStrategy.RESOURCE).override(Integer.MIN_VALUE, Integer.MIN_VALUE);
        Glide.with(AppContextHolder.getApplicationContext()).load(resId).apply(requestOptions).into(imageView);
    }

    public static void loadImgwithHolder(ImageView imageView, String url, int defaultId) {
        if (imageView != null) {
            RequestOptions requestOptions = new RequestOptions();
            requestOptions.centerCrop().dontAnimate().diskCacheStrategy(DiskCacheStrategy.RESOURCE).placeholder(defaultId);
            Glide.with(AppContextHolder.getApplicationContext()).load(url).apply(requestOptions).into(imageView);
        }
    }

    public static void loadImgwithHolder(ImageView imageView, String url, Drawable drawable) {
        if (imageView != null) {
            RequestOptions requestOptions = new RequestOptions();
            requestOptions.centerCrop().dontAnimate().diskCacheStrategy(DiskCacheStrategy.RESOURCE).placeholder(drawable);
            // Unlike the int overload, this one rewrites the URL with handleUrl(String), which
            // applies the SMALL width when rewriting is enabled.
            Glide.with(AppContextHolder.getApplicationContext()).load(handleUrl(url)).apply(requestOptions).into(imageView);
        }
    }

    public static void loadBitmap(String url, final ImageLoadUtils.BitmapLoadListener listener) {
        RequestOptions requestOptions = new RequestOptions();
        requestOptions.centerCrop().dontAnimate().diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.color.common_ui_eeeeee);
        // No ImageView is involved; the bitmap is delivered only through listener.onComplete from
        // the SimpleTarget, while failures reach listener.onError.
        Glide.with(AppContextHolder.getApplicationContext()).asBitmap().apply(requestOptions).load(url).listener(new RequestListener<Bitmap>() {
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                if (listener != null) {
                    listener.onError();
                }

                return false;
            }

            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                // Returning false lets Glide continue on to the SimpleTarget below, which is where
                // onComplete is called.
                return false;
            }
        }).into(new SimpleTarget<Bitmap>() {
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                if (listener != null) {
                    listener.onComplete(resource);
                }

            }
        });
    }

    /**
     * Rewrites only when the flag is on, the URL is non-empty and it is unchanged by URL decoding,
     * meaning it carries no percent escapes or plus signs. With neverChange the extension test is
     * skipped; otherwise the URL must contain jpeg, png, webp, jpg or JPG somewhere in it.
     */
    public static String handleUrl(IImage.OriginSize size, String url, boolean neverChange) {
        if (isIsChangeToWebP()) {
            try {
                if (!TextUtils.isEmpty(url) && URLDecoder.decode(url, "UTF-8").equals(url)) {
                    if (neverChange) {
                        return reallyHandleUrl(size, url);
                    }

                    if (TextUtils.isEmpty(url)) {
                        return url;
                    }

                    // A substring test, so a match anywhere in the URL, including the path or
                    // query, counts.
                    if (!url.contains("jpeg") && !url.contains("png") && !url.contains("webp") && !url.contains("jpg") && !url.contains("JPG")) {
                        return url;
                    }

                    return reallyHandleUrl(size, url);
                }

                return url;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                return reallyHandleUrl(size, url);
            } catch (IllegalArgumentException e) {
                return url;
            }
        } else {
            return url;
        }
    }

    /**
     * Skips handleUrl's flag, decoding and extension checks and goes straight to the rewrite.
     */
    public static String clipImageUrl(IImage.OriginSize size, String url) {
        return reallyHandleUrl(size, url);
    }

    /**
     * Only URLs accepted by QiniuUrlUtils.isQiniuUrl are touched. URLs already containing
     * imageView2, or any other query string apart from ?imageslim, are returned as they are. A
     * null size throws NullPointerException at the switch.
     */
    private static String reallyHandleUrl(IImage.OriginSize size, String url) {
        StringBuffer buffer = new StringBuffer("");
        if (QiniuUrlUtils.isQiniuUrl(url)) {
            if (url.contains("imageView2")) {
                return url;
            } else if (!url.contains("?imageslim")) {
                if (url.contains("?")) {
                    return url;
                } else {
                    buffer.append(url);
                    switch (size) {
                        case NORMAL:
                            buffer.append("?imageView2/2");
                            buffer.append("/w/640");
                            break;
                        case LARGE:
                            buffer.append("?imageView2/2");
                            buffer.append("/w/1280");
                            break;
                        case SMALL:
                            buffer.append("?imageView2/2");
                            buffer.append("/w/420");
                            break;
                        default:
                            buffer.append("?imageView2/2");
                    }

                    // The gif test runs on the built string, so an animated ".gif" URL gets a
                    // width but keeps its format.
                    if (!buffer.toString().contains(".gif")) {
                        buffer.append("/format/webp");
                    }

                    return buffer.toString();
                }
            } else {
                String suffix = url.substring(0, url.indexOf("?imageslim"));
                buffer.append(suffix);
                switch (size) {
                    case NORMAL:
                        buffer.append("?imageView2/2");
                        buffer.append("/w/640");
                        break;
                    case LARGE:
                        buffer.append("?imageView2/2");
                        buffer.append("/w/1280");
                        break;
                    case SMALL:
                        buffer.append("?imageView2/2");
                        buffer.append("/w/420");
                        break;
                    default:
                        buffer.append("?imageView2/2");
                }

                if (!buffer.toString().contains(".gif")) {
                    buffer.append("/format/webp");
                }

                return buffer.toString();
            }
        } else {
            return url;
        }
    }

    public static String handleUrl(IImage.OriginSize size, String url) {
        return handleUrl(size, url, false);
    }

    public static String handleUrl(String url) {
        // Checks the flag before delegating, although handleUrl checks it again.
        return isIsChangeToWebP() ? handleUrl(IImage.OriginSize.SMALL, url) : url;
    }

    private static boolean isIsChangeToWebP() {
        return isChangeToWebP;
    }

    public static void setIsChangeToWebP(boolean isChange) {
        isChangeToWebP = isChange;
    }

    /**
     * Callback for loadBitmap; onComplete gets the decoded bitmap, onError is called on load
     * failure.
     */
    public interface BitmapLoadListener {
        void onComplete(Bitmap bitmap);

        void onError();
    }

    /**
     * Callback for the two listener loaders; success receives the Drawable before Glide sets it on
     * the view.
     */
    public interface ImageLoadListener {
        void fail();

        void success(Drawable drawable);
    }
}
