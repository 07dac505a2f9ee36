/*
 * Declares image loading into CustomImageView, ImageView, PhotoView and plain View targets, from
 * URLs, resources, bitmaps or other models, with circle, rounded, blurred and GIF variants. It
 * also declares preloading, a synchronous Bitmap fetch and IImage hooks. Many overloads differ
 * only in their int parameters, so callers must watch the argument order.
 */
package com.renmera.commonui.utils.fresco;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.renmera.commonui.utils.glide.GlideRoundCornersTransformation;
import com.renmera.commonui.utils.image.IImage;
import com.renmera.commonui.view.CustomImageView;

import uk.co.senab.photoview.PhotoView;

/**
 * The image loader handed out by ImageLoadFactory. A CustomImageView is loaded through its inner
 * iv_image.
 */
public interface ILoad {

    /**
     * Which corners of the picture are rounded.
     */
    enum CornerType {
        /**
         * ALL rounds every corner; the others round one side or one corner.
         */
        ALL, TOP, LEFT, RIGHT, TOP_LEFT, TOP_RIGHT, BOTTOM_LEFT, BOTTOM_RIGHT
    }

    void loadImageFadeAway(CustomImageView view, String url, int width, int height);

    void loadImageFadeAway(CustomImageView view, String url);

    /**
     * The only overload that targets a PhotoView.
     */
    void loadImageFadeAway(PhotoView view, String url, Object model);

    void loadImageFadeAway(CustomImageView view, String url, Object model);

    /**
     * The only method here that takes no target view.
     */
    void preload(String url, int width, int height);

    void loadSDImage(String url, ImageView imageView, int defaultResource);

    /**
     * Three ints in a row (placeholder, defaultResource, modeFlag), while the overload below drops
     * placeholder; a swapped argument still compiles.
     */
    void loadSDImage(String url, ImageView imageView, int placeholder, int defaultResource, int modeFlag);

    void loadSDImage(String url, ImageView imageView, int defaultResource, int modeFlag);

    void loadSDImage(String url, CustomImageView view, int defaultResource);

    void loadLocalImage(CustomImageView view, int id);

    void loadImageBlur(CustomImageView view, String url);

    void loadGifImage(CustomImageView view, int resource);

    void loadGifImage(ImageView imageView, String url);

    void loadCircleImage(CustomImageView view, String url);

    void loadCircleImage(CustomImageView view, String url, int defaultResource);

    void loadRoundImage(ImageView imageView, String url, int corner, int defaultResource);

    /**
     * The only loadRoundImage that accepts a source other than a String.
     */
    void loadRoundImage(ImageView imageView, Object object, int corner, int defaultResource);

    /**
     * Takes this interface's CornerType and a separate radius, unlike the int-corner overloads.
     */
    void loadRoundImage(ImageView imageView, String url, CornerType corner, int radius, int defaultResource);

    void loadRoundImage(CustomImageView view, String url, int corner, int defaultResource);

    void loadRoundImage(CustomImageView view, String url);

    /**
     * Uses GlideRoundCornersTransformation's own CornerType, a separate enum from
     * ILoad.CornerType; values of one cannot be passed as the other.
     */
    void loadRoundImage(CustomImageView view, String url, GlideRoundCornersTransformation.CornerType type);

    /**
     * The only method that accepts a plain View.
     */
    void loadTopRoundImage(View view, String url, int corner, int defaultResource);

    void loadRoundImage(CustomImageView view, String url, int defaultResource);

    void loadBitmap(CustomImageView view, Bitmap bitmap);

    void loadImage(CustomImageView view, String url, int resId, int defaultRes, int mode);

    void loadImage(CustomImageView view, String url, int resId, int defaultRes);

    void smallControl(IImage smallImage);

    void smallImage(IImage smallImage);

    void largeImage(IImage largeImage);

    /**
     * Differs from the next method only in taking a Bitmap instead of a URL.
     */
    void loadImage(CustomImageView imageView, Bitmap bitmap, float ratio, int radius);

    void loadImage(CustomImageView imageView, String url, float ratio, int intToDP);

    /**
     * The only method that returns a value.
     */
    Bitmap getBitmap(String imageUrl);
}
