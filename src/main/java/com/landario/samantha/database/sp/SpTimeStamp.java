/*
 * Holds one time stamp, read by get as milliseconds for a Date, in private preferences and lets it
 * move only forward. put ignores any time earlier than the stored one, while clear writes 0
 * directly. init must run first; get also logs the stored value both as a formatted date and as a
 * raw number.
 */
package com.landario.samantha.database.sp;

import android.content.Context;
import android.content.SharedPreferences;

import com.landario.samantha.constant.CsLog;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SpTimeStamp {

    private static final String TIME_STAMP = "sp_time_stamp";

    private static final String CURRENT_TIME = "my_recipe_current_time";

    private static SharedPreferences sm_sp;
    private static SharedPreferences.Editor sm_editor;

    public static void init(Context context) {
        sm_sp = context.getSharedPreferences(TIME_STAMP, Context.MODE_PRIVATE);
        sm_editor = sm_sp.edit();
    }

    public static void put(long time) {
        // Equal times pass this check. For example, with 1000 stored, put(500) is dropped, while
        // put(1000) and put(2000) are written.
        if (get() > time) {
            return;
        }

        sm_editor.putLong(CURRENT_TIME, time);
        sm_editor.commit();
    }

    public static long get() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        Date date = new Date(sm_sp.getLong(CURRENT_TIME, 0));
        CsLog.d(SpTimeStamp.class, " my_recipe time stamp date: " + format.format(date));
        long l_time = sm_sp.getLong(CURRENT_TIME, 0);
        CsLog.d(SpTimeStamp.class, " my_recipe time stamp : " + l_time + "");
        return sm_sp.getLong(CURRENT_TIME, 0);
    }

    public static void clear() {
        // This bypasses put, whose forward-only check would drop 0 whenever a later time is
        // stored.
        sm_editor.putLong(CURRENT_TIME, 0);
        sm_editor.commit();
    }
}
