package com.lorsafen.claimconnect;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.lorsafen.claimconnect";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 402060;
  public static final String VERSION_NAME = "4.2.6";
}
