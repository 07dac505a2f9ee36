/*
 * Every result comes from the DisplayMetrics of a context's resources. The int dp overload widens
 * to float and reuses the float path, and px2dip applies the inverse formula with the same
 * rounding.
 */
package com.renmera.sdk.common.utils;

import android.content.Context;
import android.util.DisplayMetrics;

import com.renmera.sdk.common.app.AppContextHolder;

/**
 * dp/px conversion and screen size; the forms without a Context use the app context.
 */
public class DensityUtils {

    public static int dip2px(int dp) {
        return dip2px(AppContextHolder.getApplicationContext(), dp);
    }

    public static int dip2px(float dp) {
        return dip2px(AppContextHolder.getApplicationContext(), dp);
    }

    public static int dip2px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest value for positive input: 10 dp at
        // density 2.75 gives 27.5 + 0.5, cast to 28 px.
        return (int) (dp * density + 0.5f);
    }

    public static int px2dip(int px) {
        float density = AppContextHolder.getApplicationContext().getResources().getDisplayMetrics().density;
        // This is the inverse of dip2px: 28 px at density 2.75 gives 10.18 + 0.5, cast to 10 dp.
        return (int) (px / density + 0.5f);
    }

    public static int getDisplayWidth() {
        return getDisplayWidth(AppContextHolder.getApplicationContext());
    }

    public static int getDisplayWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    public static int getDisplayHeight() {
        return getDisplayHeight(AppContextHolder.getApplicationContext());
    }

    public static int getDisplayHeight(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.heightPixels;
    }
}
