/*
 * Static helpers that identify the running app and process from a Context and keep an
 * in-background flag in PreferenceStore.
 */
package com.renmera.litta.util;

import android.app.ActivityManager;
import android.content.Context;

import com.renmera.sdk.common.preference.PreferenceStore;

public class AppUtils {

    public static String getApplicationId(Context ctx) {
        return ctx.getApplicationInfo().packageName;
    }

    public static String getCurProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Scans the running app processes for this process's pid and returns its name; null when
        // no entry matches.
        for (ActivityManager.RunningAppProcessInfo appProcess : activityManager.getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return null;
    }

    public static boolean isUserApp(Context context) {

        String applicationId = context.getApplicationInfo().packageName;
        String myFitness = "com.renmera.fitness";
        // Exact package-name comparison, so any other application id, including one with a suffix,
        // returns false.
        if (myFitness.equals(applicationId)) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isCoachApp(Context context) {

        String applicationId = context.getApplicationInfo().packageName;
        String coach = "com.renmera.coach";
        if (coach.equals(applicationId)) {
            return true;
        } else {
            return false;
        }
    }
    public static boolean getAppIfInBackground(){
        // Both accessors share the app_in_background key, so the getter returns what the setter
        // last stored in PreferenceStore.
        return PreferenceStore.getInstance().getBoolean("app_in_background");
    }
    public static void setAppIfInBackground(boolean isBackgound){
        PreferenceStore.getInstance().setBoolean("app_in_background",isBackgound);
    }
}
