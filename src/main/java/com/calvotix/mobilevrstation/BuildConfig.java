package com.calvotix.mobilevrstation;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.calvotix.mobilevrstation";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "pay";
  public static final int VERSION_CODE = 107;
  public static final String VERSION_NAME = "2022.9.1";
}
