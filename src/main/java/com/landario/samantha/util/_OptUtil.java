/*
 * Converts server text and boxed numbers to primitives or strings without throwing. Numeric text
 * is trimmed before parsing, and every failure gives zero.
 */
package com.landario.samantha.util;

/**
 * Null-safe converters for server values: null, empty or the text "null" (how a JSON null
 * arrives through getString/optString) give 0, 0.0 or "". Text that is not a number also gives 0.
 */
public class _OptUtil {

    private static boolean isAbsent(String s) {
        // The check trims first, so " null " and "   " count as absent too.
        return s == null || s.trim().isEmpty() || s.trim().equals("null");
    }

    public static String getString(String s) {
        return isAbsent(s) ? "" : s;
    }

    public static int getInt(String s) {
        // The value goes through getDouble, so "12.7" gives 12 (truncated toward zero), and
        // anything beyond int range saturates at Integer.MAX_VALUE or MIN_VALUE.
        return (int) getDouble(s);
    }

    public static long getLong(String s) {
        if (isAbsent(s)) return 0L;
        try {
            return Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            // parseLong comes first so large whole numbers keep full precision; "3.9" falls back
            // to getDouble and gives 3.
            return (long) getDouble(s);
        }
    }

    public static double getDouble(String s) {
        if (isAbsent(s)) return 0.0;
        try {
            return Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return 0.0;
        }
    }

    public static int getInt(Integer i) {
        return i == null ? 0 : i;
    }

    public static double getDouble(Double d) {
        return d == null ? 0.0 : d;
    }
}
