/*
 * Measures the bottom navigation bar in pixels by comparing the display's full height with the
 * height offered to the app.
 */
package com.renmera.share.sharepic.image

import android.content.Context
import android.util.DisplayMetrics
import android.view.WindowManager

object NavBarUtils {
    /**
     * 底部虚拟按键的高度：整屏高度减去应用可用的高度，没有虚拟按键时为0
     */
    fun getBottomStatusHeight(context: Context): Int {
        val display = (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay
        val realMetrics = DisplayMetrics()
        display.getRealMetrics(realMetrics)
        val metrics = DisplayMetrics()
        display.getMetrics(metrics)
        // Example: a real height of 2400 and a usable height of 2256 give 144.
        return realMetrics.heightPixels - metrics.heightPixels
    }
}
