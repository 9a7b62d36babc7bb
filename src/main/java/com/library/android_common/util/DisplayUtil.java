/*
 * init stores the context's DisplayMetrics in a static field, which stays null until init has been
 * called.
 */
package com.library.android_common.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Keeps the screen metrics read once at start-up.
 */
public class DisplayUtil
{
    private static DisplayMetrics sm_dm = null;

    public static void init(Context ctx)
    {   sm_dm = ctx.getResources().getDisplayMetrics();
    }
}
