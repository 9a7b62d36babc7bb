/*
 * Static checks of whether runtime permissions are granted, run against the application context
 * that FacebookSdk holds. The three request codes are constants that callers use when they ask for
 * these permissions, so each request can be matched to its result.
 */
package com.landario.samantha.component;

import android.Manifest;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import com.facebook.FacebookSdk;

public class PermissionChecker {
    public static final int REQUEST_BLE_CODE = 1001;
    public static final int REQUEST_EXTERNAL_STROAGE = 1002;
    public static final int REQUEST_CAMERA = 1003;

    /**
     * Checks only WRITE_EXTERNAL_STORAGE; read access is not tested.
     */
    public static boolean hasStroagePermission() {
        return ContextCompat.checkSelfPermission(FacebookSdk.getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * True only when both fine and coarse location are granted; either one alone gives false.
     */
    public static boolean hasLocationPermission() {
        boolean flag = ContextCompat.checkSelfPermission(FacebookSdk.getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(FacebookSdk.getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED;
        return flag;
    }

    public static boolean hasCameraPermission() {
        return ContextCompat.checkSelfPermission(FacebookSdk.getApplicationContext(), Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED;
    }
}
