package com.renmera.sdk.common.app;

import android.content.Context;

/**
 * Holds the application context and the SDK settings shared by the whole app. The context is set
 * through {@link SdkConfig#init(Context)}, which PreferenceStore.appContext, AppStorage.appContext
 * and CrashHandler.appContext also go through, so every holder sees the same context.
 */
public class AppContextHolder {

    private static Context sContext;
    private static final SdkConfig sSdkConfig = new SdkConfig();

    public static Context getApplicationContext() {
        return sContext;
    }

    public static boolean isDebug() {
        return sSdkConfig.debug;
    }

    public static SdkConfig getSdkConfig() {
        return sSdkConfig;
    }

    public static class SdkConfig {

        private String appCachePath;
        private boolean debug;

        public SdkConfig init(Context context) {
            sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            return this;
        }

        /**
         * Name of the app's own directory under its storage root (see StorageUtils).
         */
        public SdkConfig setAppCachePath(String appCachePath) {
            this.appCachePath = appCachePath;
            return this;
        }

        public String getAppCachePath() {
            return appCachePath;
        }

        public SdkConfig setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }
    }
}
