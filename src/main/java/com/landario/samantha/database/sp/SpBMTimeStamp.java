/*
 * Keeps a single bookmark timestamp that only moves forward. put ignores any value older than the
 * stored one, get returns the stored value with 0 as the default, and clear resets it to 0.
 */
package com.landario.samantha.database.sp;

import android.content.Context;
import android.content.SharedPreferences;

public class SpBMTimeStamp {
    private static final String TIME_STAMP = "sp_bookmark_timestamp";
    private static final String CURRENT_TIME = "bookmark_current_time";

    private static SharedPreferences sm_sp;
    private static SharedPreferences.Editor sm_editor;

    public static void init(Context ctx)
    {
        sm_sp = ctx.getSharedPreferences(TIME_STAMP, Context.MODE_PRIVATE);
        sm_editor = sm_sp.edit();
    }

    public static void put(long timeStamp)
    {
        //timeStamp不可小於當前時間
        if(get() > timeStamp) { return; }
        // Reached only when timeStamp is at least the stored value. With 1000 stored, put(900)
        // returns early and put(1200) stores 1200; clear is the only way to lower it.
        sm_editor.putLong(CURRENT_TIME, timeStamp);
        sm_editor.commit();
    }

    public static long get()
    {
        return sm_sp.getLong(CURRENT_TIME, 0);
    }

    public static void clear() {
        sm_editor.putLong(CURRENT_TIME, 0);
        sm_editor.commit();
    }
}
