/*
 * Holds hex color strings and resolves Android color resource ids to ARGB ints through a Context.
 */
package com.library.android_common.util;

import android.content.Context;

import androidx.annotation.ColorRes;

public class ColorUtil {

    //static field area
    public static final String WHITE = "#FFFFFF";
    public static final String BLACK = "#000000";
    /**
     * Eight hex digits, so the first pair is the alpha channel.
     */
    public static final String TRANSPARENT = "#00000000";
    public static final String FORMUL_LIST_COLOR = "#9b9b9b";
    public static final String COLOR_MY_FORMULA_TITLE_COLOR = "#535353";
    public static final String CLOUD_SEARCH_ITEM_BACKGROUND = "#8fa4a8";
    public static final String FORMUL_LIST_BLUE_COLOR = "#93abb1";

    //method field area
    public static int valueColor(Context ctx, @ColorRes int colorCode) {
        // Throws if the id names no color resource in this Context's resources.
        return ctx.getResources().getColor(colorCode);
    }
}
