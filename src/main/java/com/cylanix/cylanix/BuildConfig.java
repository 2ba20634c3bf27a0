package com.cylanix.cylanix;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.cylanix.cylanix";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 2903;
  public static final String VERSION_NAME = "152.0";
}
