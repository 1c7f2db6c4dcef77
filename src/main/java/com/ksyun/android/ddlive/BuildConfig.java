package com.ksyun.android.ddlive;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String APPLICATION_ID = "com.ksyun.android.ddlive";
  public static final String BUILD_TYPE = "debug";
  public static final String FLAVOR = "qiutian";
  public static final int VERSION_CODE = 6;
  public static final String VERSION_NAME = "1.7.0";
}
