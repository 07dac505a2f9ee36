/*
 * Formats durations as zero-padded hours:minutes:seconds text.
 */
package com.renmera.live.util

object TimeUtils {
    /**
     * 将时间由毫秒转换位00:00:00格式
     */
    fun convertTime(time: Long): String {
        // Milliseconds are cut down to whole seconds, so 3723500 ms becomes 3723 s and is shown as
        // 01:02:03.
        val second = (time / 1000).toInt()
        val min = second % 60
        val s = second / 60 % 60
        val h = second / 60 / 60
        // Here min holds the seconds part and s holds the minutes part. Hours are not wrapped, so
        // 90000 seconds prints 25:00:00.
        val hms = String.format("%02d:%02d:%02d", h, s, min)
        return hms
    }

    /**
     * 将秒转换位00:00:00格式
     */
    fun formatSecond(time: Long): String {
        val min = time % 60
        val s = (time / 60) % 60
        val h = time / 60 / 60
        val hms = String.format("%02d:%02d:%02d", h, s, min)
        return hms
    }
}
