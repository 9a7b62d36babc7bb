/*
 * Sets the alpha of the activity's window, half to 0.5 and normal to 1.0. setAttributes has to be
 * called again, because changing the LayoutParams that were read does not by itself update the
 * window.
 */
package com.library.android_common.component.view;

import android.app.Activity;
import android.view.WindowManager;

/**
 * Dims the activity window behind a PopupWindow, and restores it.
 */
public class AlphaBackground
{
    private static final float HALF = 0.5f;
    private static final float NORMAL = 1.0f;

    public static void half(Activity act)
    {   setAlpha(act, HALF);
    }

    public static void normal(Activity act)
    {   setAlpha(act, NORMAL);
    }

    private static void setAlpha(Activity act, float alpha)
    {   WindowManager.LayoutParams lp = act.getWindow().getAttributes();
        lp.alpha = alpha;
        act.getWindow().setAttributes(lp);
    }
}
