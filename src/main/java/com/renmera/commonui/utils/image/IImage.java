package com.renmera.commonui.utils.image;

import android.widget.ImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.renmera.commonui.utils.glide.GlideRoundCornersTransformation;
import com.renmera.commonui.view.CustomImageView;

/**
 * One image request built step by step: each setter returns the same request, and load() issues
 * it.
 */
public interface IImage {

    enum ScaleType {
        Default, CenterCrop, FitCenter
    }

    enum Shape {
        SQUARE, ROUND, CIRCLE
    }

    enum Format {
        JPG, PNG, WEBP, GIF
    }

    /**
     * Width the image server scales to: SMALL 420, NORMAL 640, LARGE 1280.
     */
    enum OriginSize {
        SMALL, NORMAL, LARGE
    }

    IImage fromUrl(String url);

    IImage fromPath(String path);

    IImage fromRes(Integer resid);

    IImage imageview(ImageView imageView);

    IImage customImageview(CustomImageView imageView);

    IImage placeholder(int placeholder);

    IImage thumbnail(float sizeMultiplier);

    IImage errorPlaceholder(int placeholder);

    IImage scaleType(ScaleType scaleType);

    IImage shape(Shape shape);

    IImage radius(int radius);

    IImage cornerType(GlideRoundCornersTransformation.CornerType cornerType);

    IImage format(Format format);

    IImage originSize(OriginSize originSize);

    IImage diskCacheStrategy(DiskCacheStrategy diskCacheStrategy);

    void load();
}
