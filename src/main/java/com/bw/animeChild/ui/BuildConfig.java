package com.bw.animeChild.ui;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.bw.animeChild.ui";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "bw90dongman";
  public static final int VERSION_CODE = 212;
  public static final String VERSION_NAME = "";
}
