package com.soldalio.tablelampandroid;

public final class BuildConfig {
  public static final boolean DEBUG = false;

  public static final String APPLICATION_ID = "com.soldalio.tablelampandroid";

  public static final String BUILD_TYPE = "release";

  public static final String FLAVOR = "huawei";
}
