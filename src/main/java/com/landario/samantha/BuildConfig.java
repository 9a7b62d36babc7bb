package com.landario.samantha;

/**
 * Build constants of the app module, as a generated BuildConfig holds them (see
 * samanthaupdater/BuildConfig.java for the updater module's own). Version as in the manifest.
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.landario.samantha";
  public static final String BUILD_TYPE = "cn_release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 54;
  public static final String VERSION_NAME = "5.4";
}
