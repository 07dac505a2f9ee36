package com.renmera.sdk.common.utils;

import android.util.Log;

/**
 * Logcat output that is switched on only for debug builds (PlatformHelper calls setPrintLog with
 * the environment's debug flag). Code that builds costly log text checks DEBUG first.
 */
public class LogUtils {

    public static boolean DEBUG = false;

    public static void setPrintLog(boolean printLog) {
        DEBUG = printLog;
    }

    public static boolean isPrintLog() {
        return DEBUG;
    }

    public static void d(String tag, String msg) {
        if (DEBUG) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        if (DEBUG) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void w(String tag, String msg) {
        if (DEBUG) {
            Log.w(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        if (DEBUG) {
            Log.e(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg, Throwable tr) {
        if (DEBUG) {
            Log.e(tag, String.valueOf(msg), tr);
        }
    }
}
