/*
 * Codes follow declaration order, so WASHED is 1 and WEATHER_STAINS is 6. Inserting or reordering
 * values changes what codes already stored in recipes mean.
 */
package com.landario.samantha.model;

/**
 * Bean processing method; code is the 1-based position used for the recipe "process" field
 * (PopupRecipeItem.ITEM_PROCESS_METHOD).
 */
public enum Process {
    WASHED, SEMI_WASHED, NATURAL, HONEY, WET_HULLED, WEATHER_STAINS;

    public int code() {
        return ordinal() + 1;
    }

    /** null for 0 or a code outside the list. */
    public static Process of(int code) {
        return (code >= 1 && code <= values().length) ? values()[code - 1] : null;
    }
}
