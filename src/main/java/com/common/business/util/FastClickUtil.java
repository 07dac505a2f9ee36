/*
 * Treats a call as a fast click when it comes within 2000 ms of the last accepted call. Only
 * accepted calls store their time, and the first call is always accepted.
 */
package com.common.business.util;

/**
 * 防止快速点击
 */
public class FastClickUtil {

    // 判断是否为快速点击，避免重复跳转
    private static long lastClickTime;//最后点击的时间

    /**
     * 判断当前的点击是否是快速点击状态
     *
     * @return true 当前是快速点击状态   false 当前不是快速点击状态
     */
    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (0 < timeD && timeD < 2 * 1000) {
            return true;
        }
        lastClickTime = time;
        return false;
    }
}
