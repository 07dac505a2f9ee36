/*
 * Gates android.util.Log behind one flag: each method prints only while config last set it true,
 * and String.valueOf prints a null message as the text null.
 */
package com.renmera.log.utils;

import android.util.Log;

/**
 * The SDK's own logcat output, printed only when LeoLogOption's printLog is on.
 */
public class DebugLogger {

    /**
     * volatile so a config call on one thread is seen by logging calls on any other.
     */
    private static volatile boolean printLog = false;

    public static void config(boolean print) {
        printLog = print;
    }

    public static void d(String tag, String msg) {
        if (printLog) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        if (printLog) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        if (printLog) {
            Log.e(tag, String.valueOf(msg));
        }
    }
}
