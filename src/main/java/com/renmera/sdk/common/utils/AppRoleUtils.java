package com.renmera.sdk.common.utils;

import android.content.Context;

import com.renmera.sdk.common.app.AppContextHolder;

/**
 * Which of the company's apps this build is, told by its package name: the member app
 * (com.renmera.fitness), the coach app (com.renmera.coach) or Litta (com.renmera.litta).
 */
public class AppRoleUtils {

    public static boolean isUserApp(Context context) {
        return "com.renmera.fitness".equals(context.getPackageName());
    }

    public static boolean isCoachApp() {
        return "com.renmera.coach".equals(AppContextHolder.getApplicationContext().getPackageName());
    }

    public static boolean isLittaApp() {
        return "com.renmera.litta".equals(AppContextHolder.getApplicationContext().getPackageName());
    }
}
