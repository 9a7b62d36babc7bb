/*
 * Sends debug-level lines to Logcat under four fixed tags, so one category can be shown alone, for
 * example with adb logcat -s BLE_SCAN.
 */
package com.landario.samantha.util;

import android.util.Log;

/**
 * Category logger for Bluetooth traffic: frames sent and parsed, connection, scan, and screen
 * lifecycle. Each category is its own Logcat tag.
 */
public class BleLogger {

    private static final String TAG_COMM = "BLE_COMM";
    private static final String TAG_CONNECTION = "BLE_CONNECTION";
    private static final String TAG_SCAN = "BLE_SCAN";
    private static final String TAG_LIFECYCLE = "BLE_LIFECYCLE";

    public static void logBtComm(String msg) {
        Log.d(TAG_COMM, msg);
    }

    public static void logBtConnection(String msg) {
        Log.d(TAG_CONNECTION, msg);
    }

    public static void logBtScan(String msg) {
        Log.d(TAG_SCAN, msg);
    }

    public static void logLifeCycle(Class<?> clazz, String msg) {
        // Lifecycle lines start with the caller's simple class name, such as "BaristaActivity:
        // onResume".
        Log.d(TAG_LIFECYCLE, clazz.getSimpleName() + ": " + msg);
    }
}
