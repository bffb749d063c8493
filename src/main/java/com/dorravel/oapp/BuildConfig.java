package com.dorravel.oapp;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String BUILD_TYPE = "release";
  public static final String APPLICATION_ID = "com.dorravel.oapp.plusfoodmod";
  public static final int VERSION_CODE = 9;
  public static final String VERSION_NAME = "19";
  public static final String FLAVOR = "r22plusfoodmod";
}
