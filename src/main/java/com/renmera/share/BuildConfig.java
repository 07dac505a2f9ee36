package com.renmera.share;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String LIBRARY_PACKAGE_NAME = "com.renmera.share";
  public static final String BUILD_TYPE = "debug";
  public static final int VERSION_CODE = 233;
  public static final String VERSION_NAME = "3.9.4";
}
