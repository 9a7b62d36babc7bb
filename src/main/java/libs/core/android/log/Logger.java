/*
 * Static wrappers around android.util.Log that send every level to logcat under the one tag
 * "Logger", so all of the app's lines can be filtered together.
 */
package libs.core.android.log;

import android.util.Log;

/**
 * Logcat lines under one tag, one method per level.
 */
public class Logger {
    private static final String TAG = "Logger";

    /**
     * Prefixes the message with the simple class name of the activity (or other owner).
     */
    public static void lifecycle(Object owner, String msg) {
        // owner must not be null, because getClass is called on it.
        Log.d(TAG, owner.getClass().getSimpleName() + ": " + msg);
    }

    public static void verbose(String msg) {
        Log.v(TAG, msg);
    }

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }

    public static void info(String msg) {
        Log.i(TAG, msg);
    }

    public static void warn(String msg) {
        Log.w(TAG, msg);
    }

    public static void error(String msg) {
        Log.e(TAG, msg);
    }
}
