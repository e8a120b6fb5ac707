package com.galvovex.product;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.galvovex.subeixian";
  public static final String BUILD_TYPE = "release";

  public static final int VERSION_CODE = 332;
  public static final String VERSION_NAME = "3.3.2";
}
