package com.renmera.lk_flutter_bridge;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BridgeBuildConfig {
  /**
   * This is a compile-time false, so any branch guarded by DEBUG never runs.
   */
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.renmera.lk_flutter_bridge";
  public static final String BUILD_TYPE = "release";
}
