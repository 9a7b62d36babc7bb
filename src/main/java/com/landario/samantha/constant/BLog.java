/*
 * Static shortcuts over android.util.Log under one fixed Bluetooth tag, one for each level v, d,
 * e, i and w. Every message is prefixed with " : ". The overloads that take a Class add " - " and
 * its simple name to the tag, and both argument orders give the same output.
 */
package com.landario.samantha.constant;

import android.util.Log;

public class BLog {

    private static final String GLOBAL_TAG = "[ BLUETOOTH_CONN_TAG ]";

    /**
     * Logs under the bare tag; for example, d("ready") writes " : ready" under "[
     * BLUETOOTH_CONN_TAG ]".
     */
    public static void v(final String content) {
        Log.v(GLOBAL_TAG, " : " + content);
    }

    public static void d(final String content) {
        Log.d(GLOBAL_TAG, " : " + content);
    }

    public static void e(final String content) {
        Log.e(GLOBAL_TAG, " : " + content);
    }

    public static void i(final String content) {
        Log.i(GLOBAL_TAG, " : " + content);
    }

    public static void w(final String content) {
        Log.w(GLOBAL_TAG, " : " + content);
    }

    /**
     * The tag gains the class name: d("ok", Foo.class) logs " : ok" under "[ BLUETOOTH_CONN_TAG ]
     * - Foo". A null class throws NullPointerException in getSimpleName().
     */
    public static void v(final String content, Class<?> clazz) {
        Log.v(GLOBAL_TAG + " - " + clazz.getSimpleName(), " : " + content);
    }

    public static void d(final String content, Class<?> clazz) {
        Log.d(GLOBAL_TAG + " - " + clazz.getSimpleName(), " : " + content);
    }

    public static void e(final String content, Class<?> clazz) {
        Log.e(GLOBAL_TAG + " - " + clazz.getSimpleName(), " : " + content);
    }

    public static void i(final String content, Class<?> clazz) {
        Log.i(GLOBAL_TAG + " - " + clazz.getSimpleName(), " : " + content);
    }

    public static void w(final String content, Class<?> clazz) {
        Log.w(GLOBAL_TAG + " - " + clazz.getSimpleName(), " : " + content);
    }

    /**
     * Same output as the (content, clazz) overloads; only the parameter order differs.
     */
    public static void v(Class<?> clazz, final String content) {
        Log.v(GLOBAL_TAG + " - " + clazz.getSimpleName(), " : " + content);
    }

    public static void d(Class<?> clazz, final String content) {
        Log.d(GLOBAL_TAG + " - " + clazz.getSimpleName(), " : " + content);
    }

    public static void e(Class<?> clazz, final String content) {
        Log.e(GLOBAL_TAG + " - " + clazz.getSimpleName(), " : " + content);
    }

    public static void i(Class<?> clazz, final String content) {
        Log.i(GLOBAL_TAG + " - " + clazz.getSimpleName(), " : " + content);
    }

    public static void w(Class<?> clazz, final String content) {
        Log.w(GLOBAL_TAG + " - " + clazz.getSimpleName(), " : " + content);
    }

}
