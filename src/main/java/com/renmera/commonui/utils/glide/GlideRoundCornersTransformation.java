/*
 * Produces a bitmap of exactly outWidth by outHeight: Glide's center crop runs first, then the
 * cropped pixels are painted through a shader onto a pooled ARGB_8888 bitmap in the shape of a
 * rounded rectangle. Corners that cornerType leaves square are painted back with plain rectangles,
 * each corner decided through isRounded. Glide caches transformed results, and equals, hashCode
 * and updateDiskCacheKey all depend on the same two fields, radius and cornerType.
 */
package com.renmera.commonui.utils.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Crops the picture to the target size (center crop) and rounds the corners that cornerType names;
 * the other corners stay square. radius is in pixels; 0 or less leaves all corners square.
 */
public class GlideRoundCornersTransformation extends BitmapTransformation {

    /**
     * Prefix for hashCode and the disk cache key, which ties both to this transformation.
     */
    private static final String ID = "com.renmera.commonui.utils.glide.GlideRoundCornersTransformation";

    public enum CornerType {
        ALL, TOP, LEFT, RIGHT, TOP_LEFT, TOP_RIGHT, BOTTOM_LEFT, BOTTOM_RIGHT
    }

    private final int radius;
    private final CornerType cornerType;

    public GlideRoundCornersTransformation(Context context, int radius, CornerType cornerType) {
        this.radius = radius;
        // A null cornerType becomes ALL, so cornerType is never null in isRounded, hashCode or
        // updateDiskCacheKey.
        this.cornerType = cornerType == null ? CornerType.ALL : cornerType;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // source is outWidth by outHeight, so the shader below maps its pixels one to one onto
        // result.
        Bitmap source = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
        int width = source.getWidth();
        int height = source.getHeight();
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        // Alpha is needed so the cut-away corner pixels stay transparent instead of showing as
        // opaque.
        result.setHasAlpha(true);

        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        // Every shape drawn with this paint shows the source's own pixels at those coordinates,
        // which is how the square corners below get their picture back.
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        if (radius <= 0) {
            canvas.drawRect(0, 0, width, height, paint);
            return result;
        }
        // With radius 20 on a 200 by 100 result and cornerType TOP, isRounded is false only for
        // the two bottom corners, so the rects (0,80)-(20,100) and (180,80)-(200,100) are
        // repainted square.
        canvas.drawRoundRect(new RectF(0, 0, width, height), radius, radius, paint);
        // Paint the corners that stay square back over the rounded ones.
        if (!isRounded(true, true)) {
            canvas.drawRect(0, 0, radius, radius, paint);
        }
        if (!isRounded(true, false)) {
            canvas.drawRect(width - radius, 0, width, radius, paint);
        }
        if (!isRounded(false, true)) {
            canvas.drawRect(0, height - radius, radius, height, paint);
        }
        if (!isRounded(false, false)) {
            canvas.drawRect(width - radius, height - radius, width, height, paint);
        }
        return result;
    }

    /**
     * Whether the corner at top/left stays rounded; left false means a right corner and top false
     * a bottom one.
     */
    private boolean isRounded(boolean top, boolean left) {
        switch (cornerType) {
            case ALL:
                return true;
            case TOP:
                return top;
            case LEFT:
                return left;
            case RIGHT:
                return !left;
            case TOP_LEFT:
                return top && left;
            case TOP_RIGHT:
                return top && !left;
            case BOTTOM_LEFT:
                return !top && left;
            case BOTTOM_RIGHT:
                return !top && !left;
            default:
                return true;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof GlideRoundCornersTransformation)) {
            return false;
        }
        GlideRoundCornersTransformation other = (GlideRoundCornersTransformation) o;
        return radius == other.radius && cornerType == other.cornerType;
    }

    @Override
    public int hashCode() {
        // Example: radius 8 with TOP adds 800 + 1 to ID's hash.
        return ID.hashCode() + radius * 100 + cornerType.ordinal();
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // The key bytes are ID, radius and the enum name in UTF-8, e.g. ID followed by "8TOP".
        messageDigest.update((ID + radius + cornerType).getBytes(Charset.forName("UTF-8")));
    }
}
