package com.soldalio.baselibrary;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String LIBRARY_PACKAGE_NAME = "com.soldalio.baselibrary";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "huawei";
  public static final String CHANNEL_NAME = "huawei";
}
