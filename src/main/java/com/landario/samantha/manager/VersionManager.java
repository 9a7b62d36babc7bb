/*
 * Reports whether the build is a debug or release build from the generated BuildConfig. It also
 * returns a fixed version string that does not come from the build configuration.
 */
package com.landario.samantha.manager;

import com.landario.samantha.BuildConfig;

public class VersionManager {

    public static boolean isDebugMode() {
        return BuildConfig.DEBUG;
    }


    // =============================================================================================
    public static boolean isReleaseMode() {
        return !isDebugMode();
    }


    // =============================================================================================
    public static String getVersion() {
        return "54";
    }


}
