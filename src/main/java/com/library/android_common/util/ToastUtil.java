/*
 * Keeps the application context from init and shows each toast by posting to the main looper, so
 * init must be called before show. showIf shows the toast only when its condition is true.
 */
package com.library.android_common.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Toasts on the application context; callable from any thread (the toast is posted to the main
 * thread).
 */
public class ToastUtil
{
    private static Context sm_ctx = null;

    /**
     * Keeps the application context rather than the one passed in, so the static field never holds
     * an activity.
     */
    public static void init(Context ctx)
    {   sm_ctx = ctx.getApplicationContext();
    }

    public static void show(String msg)
    {   show(Toast.LENGTH_SHORT, msg);
    }

    /**
     * @param duration Toast.LENGTH_SHORT (0) or Toast.LENGTH_LONG (1)
     */
    public static void show(final int duration, final String msg)
    {   new Handler(Looper.getMainLooper()).post(new Runnable()
        {
            @Override
            public void run()
            {   Toast.makeText(sm_ctx, msg, duration).show();
            }
        });
    }

    public static void showIf(boolean condition, String msg)
    {   if(condition) show(msg);
    }
}
