/*
 * Keeps the running mode in one static field that setMode replaces; 發佈模式 is the only value and the
 * default.
 */
package com.landario.samantha.util;

/**
 * The app's running mode, fixed at start-up by SamanthaApplication.
 */
public class ModeUtil {

    public enum Mode {
        發佈模式
    }

    private static Mode sm_mode = Mode.發佈模式;

    public static void setMode(Mode mode) {
        sm_mode = mode;
    }
}
