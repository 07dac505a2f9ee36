/*
 * Formats durations as mm:ss text: getTime works from milliseconds through SimpleDateFormat, and
 * timeConversion works from seconds by hand.
 */
package com.renmera.liveroom.network;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

public class TimeUtils {

    public static String getTime(int time) {
        SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("mm:ss");
        // Formatting in GMT keeps the device's zone offset out of the result. format treats the
        // int as milliseconds, so 125000 gives 02:05.
        mSimpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
        String times = mSimpleDateFormat.format(time);//使用format()方法将整数解析

        return times;
    }

    public static String timeConversion(long seconds) {
        long minutes = 0;
        long remainSeconds = 0;

        long hour = seconds % 3600;

        if (seconds > 3600) {
            minutes = seconds / 3600;
            if (hour == 0) {
                minutes = 0;
                remainSeconds = 0;
            } else if (hour >= 60) {
                minutes = hour / 60;
                remainSeconds = hour % 60;
                if (remainSeconds == 0) {
                    remainSeconds = 0;
                }
            } else {
                minutes = 0;
                remainSeconds = hour;
            }

        } else {
            // Up to 3600 seconds, minutes are seconds / 60 and the remainder is the seconds, so
            // 125 gives 02:05 and exactly 3600 gives 60:00.
            minutes = seconds / 60;
            remainSeconds = seconds % 60;
            if (remainSeconds == 0) {
                remainSeconds = 0;
            }
        }
        // Each part below 10 gets a leading zero; larger parts print as they are.
        return (minutes < 10 ? ("0" + minutes) : minutes) + ":" + (remainSeconds < 10 ? ("0" + remainSeconds) : remainSeconds);
    }
}
