package com.renmera.live;

/**
 * The build type this module was built as ("release", as LogLitta's default config was compiled with).
 */
public final class BuildConfig {
  public static final String BUILD_TYPE = "release";
}
