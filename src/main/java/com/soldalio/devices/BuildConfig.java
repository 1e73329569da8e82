package com.soldalio.devices;

public final class BuildConfig {
  public static final boolean DEBUG = false;

  public static final String LIBRARY_PACKAGE_NAME = "com.soldalio.devices";

  public static final String BUILD_TYPE = "release";

  public static final String FLAVOR = "huawei";

  public static final String CHANNEL_NAME = "huawei";
}
