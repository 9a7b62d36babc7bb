/*
 * Same layout as the Bluetooth logger, but under the general app tag: five levels, each with a
 * plain form and two class-tagged forms whose argument orders can be swapped. Messages always
 * begin with " : ".
 */
package com.landario.samantha.constant;

import android.util.Log;

public class CsLog {

    private static final String GLOBAL_TAG = "Samantha_Coffee_Machine";

    /**
     * For example, i("start") logs " : start" under "Samantha_Coffee_Machine".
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
     * The tag becomes "Samantha_Coffee_Machine - " plus the class's simple name, so d("ok",
     * Foo.class) uses "Samantha_Coffee_Machine - Foo". A null class throws NullPointerException in
     * getSimpleName().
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
     * IfLog calls these class-first overloads, and their output matches the content-first forms.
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
