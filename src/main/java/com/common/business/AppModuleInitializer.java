package com.common.business;

import android.content.Context;

import com.common.business.manager.OpenCityCache;

/**
 * Starts what this module keeps for the whole app, on PlatformHelper's background start-up: the open-city
 * list, fetched when none is stored yet.
 */
public class AppModuleInitializer {

    private static AppModuleInitializer sInstance;

    public static synchronized AppModuleInitializer getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AppModuleInitializer();
        }
        return sInstance;
    }

    public void init() {
        OpenCityCache.getInstance().init();
    }
}
