package com.melvobex.connect;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.melvobex.connect.venuesample";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "venuesample";
  public static final String APP_CODE = "venuesample";
  public static final int VERSION_CODE = 220951124;
  public static final String VERSION_NAME = "1.7";
  public static final String API_BASE_URL = "https://apps.ticketing.example/";
  public static final long VENUE_ID = 10114L;
  public static final boolean IS_BACKGROUND_DARK = false;
  public static final boolean IS_STATUS_BAR_BACKGROUND_DARK = false;
  public static final String ENVIRONMENT = "prd";
  public static final boolean FEATURE_MESSAGES = true;
  public static final boolean FEATURE_PUSH = true;
  public static final boolean FEATURE_AUTHENTICATE = false;
  public static final boolean IS_SHOP_ENABLED = false;
  public static final boolean FEATURE_SEND_TICKET = true;
  public static final boolean IS_WALLET_ONLY = false;
}
