package com.lantelio.japanese;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.lantelio.japanese";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "free";
  public static final int VERSION_CODE = 52;
  public static final String VERSION_NAME = "2.2";
  public static final int EXPANSION_VERSION = 52;
  public static final long EXPANSION_SIZE = 59176559L;
}
