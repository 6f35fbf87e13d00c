package cn.com.galtero.android.browser;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "cn.com.galtero.android.browser";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "qihoo";
  public static final int VERSION_CODE = 4800;
  public static final String VERSION_NAME = "4.8.0";
}
