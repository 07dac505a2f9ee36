package com.renmera.commonui.utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;

public class ColorUtils {

    /**
     * The colour resource as "#AARRGGBB", e.g. "#FFFA4A11".
     */
    public static String getColorString(Context context, int colorRes) {
        return String.format("#%08X", ContextCompat.getColor(context, colorRes));
    }

    /**
     * Draws the image of imageView in color (an ARGB value), keeping its shape.
     */
    public static void setTint(ImageView imageView, int color) {
        ImageViewCompat.setImageTintList(imageView, ColorStateList.valueOf(color));
    }
}
