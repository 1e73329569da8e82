package com.soldalio.cloudspace;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String BUILD_TYPE = "release";
  public static final String CHANNEL_NAME = "huawei";
  public static final String LIBRARY_PACKAGE_NAME = "com.soldalio.cloudspace";
  public static final String FLAVOR = "huawei";
}
