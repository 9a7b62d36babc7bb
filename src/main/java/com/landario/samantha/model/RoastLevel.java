/*
 * Codes follow declaration order: LIGHT_ROAST is 1, ITALIAN_ROAST is 8, and of(9) gives null.
 * Adding or reordering values changes what stored codes mean.
 */
package com.landario.samantha.model;

/**
 * Roast degree; code is the 1-based position used for the recipe "roast" field
 * (PopupRecipeItem.ITEM_BAK_DEGREE).
 */
public enum RoastLevel {
    LIGHT_ROAST, CINNAMON_ROAST, MEDIUM_ROAST, HIGH_ROAST, CITY_ROAST, FULL_CITY_ROAST, FRENCH_ROAST, ITALIAN_ROAST;

    public int code() {
        return ordinal() + 1;
    }

    /** null for 0 or a code outside the list. */
    public static RoastLevel of(int code) {
        return (code >= 1 && code <= values().length) ? values()[code - 1] : null;
    }
}
