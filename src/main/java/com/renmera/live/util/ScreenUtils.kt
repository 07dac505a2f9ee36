package com.renmera.live.util

import android.os.Build
import android.view.View
import android.view.Window
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity

object ScreenUtils {

    /**
     * 隐藏底部通知栏
     */
    @JvmStatic
    fun hindBottomBar(window: Window) {
        // On API 12 to 18 only the hide-navigation flag is used. From KitKat on, the sticky immersive flags
        // keep both bars hidden, and a swipe shows them only for a moment.
        if (Build.VERSION.SDK_INT in 12..18) {
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    or View.SYSTEM_UI_FLAG_FULLSCREEN)
        }
    }

    /**
     * 隐藏title bar
     */
    @JvmStatic
    fun hindActionBar(activity: AppCompatActivity, window: Window) {
        // This assignment replaces any flags set earlier, hindBottomBar's included. With no
        // immersive flag, the first touch brings the bars back.
        window.decorView.systemUiVisibility = (
                // Set the content to appear under the system bars so that the
                // content doesn't resize when the system bars hide and show.
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                // Hide the nav bar and status bar
                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_FULLSCREEN)

        activity.supportActionBar?.hide()
    }

    /**
     * 保持屏幕常亮
     */
    @JvmStatic
    fun keepScreenLight(window: Window) {
        // The flag holds only while this window is visible and stays until it is cleared.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }
}
