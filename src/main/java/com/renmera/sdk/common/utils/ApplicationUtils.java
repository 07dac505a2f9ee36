package com.renmera.sdk.common.utils;

import android.app.Application;

public class ApplicationUtils {

    /**
     * The running Application, from ActivityThread.currentApplication(); null if it cannot be
     * reached.
     */
    public static Application getApplicationByReflect() {
        try {
            Class<?> activityThread = Class.forName("android.app.ActivityThread");
            return (Application) activityThread.getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
