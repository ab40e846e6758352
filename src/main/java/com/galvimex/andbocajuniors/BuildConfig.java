package com.galvimex.andbocajuniors;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.galvimex.andbocajuniors";
  public static final String BUILD_TYPE = "beta";
  public static final String FLAVOR = "production";
  public static final int VERSION_CODE = 252;
  public static final String VERSION_NAME = "1.2";
  public static final boolean IS_INTEGRATION = false;
}
