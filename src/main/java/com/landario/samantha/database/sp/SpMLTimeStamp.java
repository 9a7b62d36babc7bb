/*
 * Keeps a single machine-list timestamp that never moves backwards. put drops values older than
 * the stored one, get returns the stored value with 0 as the default and logs it, and clear resets
 * it to 0.
 */
package com.landario.samantha.database.sp;

import android.content.Context;
import android.content.SharedPreferences;

import com.landario.samantha.constant.CsLog;

public class SpMLTimeStamp {
    private static final String MACHINE_LIST_TIME_STAMP = "sp_machine_list_time_stamp";
    private static final String ML_CURRENT_TIME = "machine_list_recipe_current_time";

    private static SharedPreferences sm_sp;
    private static SharedPreferences.Editor sm_editor;

    public static void init(Context ctx)
    {
        sm_sp = ctx.getSharedPreferences(MACHINE_LIST_TIME_STAMP, Context.MODE_PRIVATE);
        sm_editor = sm_sp.edit();
    }

    public static void put(long timeStamp)
    {
        //timeStamp不可小於當前時間
        if(get() > timeStamp) { return; }
        // Reached only when timeStamp is not below the stored value; clear is the only way to
        // lower it.
        sm_editor.putLong(ML_CURRENT_TIME, timeStamp);
        sm_editor.commit();
    }

    public static long get()
    {
        long currentTime = sm_sp.getLong(ML_CURRENT_TIME, 0);
        // This log line uses SpTimeStamp as its class tag and the preferences file name as its
        // prefix.
        CsLog.d(SpTimeStamp.class, MACHINE_LIST_TIME_STAMP + currentTime);
        return sm_sp.getLong(ML_CURRENT_TIME, 0);
    }

    public static void clear() {
        sm_editor.putLong(ML_CURRENT_TIME, 0);
        sm_editor.commit();
    }
}
