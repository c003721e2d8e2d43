package com.eldatec;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.eldatec";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 55;
  public static final String VERSION_NAME = "1.9.6";
  public static final boolean LOG_DEBUG = DEBUG;
  public static final boolean USE_CANARY = false;
}
