package com.renmera.litta;

/**
 * Build constants of the app module, which the Android build would generate. The app is built as
 * a release build (its environment is "release" throughout LittaApplication).
 */
public final class BuildConfig {
    public static final String BUILD_TYPE = "release";
}
