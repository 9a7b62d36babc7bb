package tw.valsavo.lib;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "tw.valsavo.lib";
  @Deprecated
  public static final String APPLICATION_ID = "tw.valsavo.lib";
  public static final String BUILD_TYPE = "cn_release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
}
