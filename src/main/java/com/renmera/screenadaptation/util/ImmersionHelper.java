/*
 * Lets an activity draw under a transparent status bar and into the display cutout, and sets
 * whether the status bar icons are dark. fitImmersionAndCutoutScreen prepares the window and then
 * calls setWindowLightBar. getStatusBarHeight gives the bar's height in pixels.
 */
package com.renmera.screenadaptation.util;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 沉浸式状态栏与刘海屏适配
 */
public final class ImmersionHelper {

    private ImmersionHelper() {
    }

    /**
     * 内容延伸到状态栏下（含刘海区域），状态栏透明；lightBar 为 true 时状态栏文字为深色
     */
    public static void fitImmersionAndCutoutScreen(Activity activity, boolean lightBar) {
        Window window = activity.getWindow();
        // The cutout mode exists only from API 28.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            window.setAttributes(params);
        }
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(android.graphics.Color.TRANSPARENT);
        View decor = window.getDecorView();
        // This call replaces every flag, clearing any earlier light-bar flag, so setWindowLightBar
        // must run after it.
        decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        setWindowLightBar(activity, lightBar);
    }

    /**
     * 状态栏文字颜色：true 深色（浅色背景），false 浅色
     */
    public static void setWindowLightBar(Activity activity, boolean lightBar) {
        View decor = activity.getWindow().getDecorView();
        // Starts from the current flags and flips only the light-bar bit, keeping the layout flags
        // set earlier.
        int flags = decor.getSystemUiVisibility();
        if (lightBar) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }

    public static int getStatusBarHeight(Context context) {
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the resource is missing, and the height is then 0.
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }
}
