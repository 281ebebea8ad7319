package com.draravex.o2o;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.draravex.o2o";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "haomeng_pro";
  public static final int VERSION_CODE = 15;
  public static final String VERSION_NAME = "2.2.1";
  public static final boolean FEATURE_ENABLED = true;
}
