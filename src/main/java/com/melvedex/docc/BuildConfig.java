package com.melvedex.docc;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.melvedex.docc";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "googlePlay";
  public static final int VERSION_CODE = 991;
  public static final String VERSION_NAME = "0.9.10";
  public static final boolean ENABLE_APPSFLYER = true;
  public static final boolean USE_FACEBOOK_INVITES = true;
  public static final boolean ENABLE_APPTENTIVE = true;
  public static final boolean SHOW_RATE_MELVEDEX = true;
  public static final String SERVER_ADDRESS = "http://api-server.example/app/";
}
