/*
 * Stores one integer temperature in a private preferences file. getTemp returns 0 until putTemp
 * writes a value, clear writes 0 back, and init must come before both.
 */
package com.landario.samantha.database.sp;

import android.content.Context;
import android.content.SharedPreferences;

public class SpBarista {
    private static final String MY_FORMULA_SHARE_PREFERENCE = "~~=[sp_barista]=~~";
    private static SharedPreferences sm_sp;
    private static SharedPreferences.Editor sm_editor;

    private static final String BARISTA_TEMP = "BARISTA_TEMP";

    public static void init(Context ctx)
    {
        sm_sp = ctx.getSharedPreferences(MY_FORMULA_SHARE_PREFERENCE,Context.MODE_PRIVATE);;
        sm_editor =sm_sp.edit();;
    }

    /**
     * The ctx argument is not used; the write goes through the editor opened in init and commits
     * at once.
     */
    public static void putTemp(Context ctx, int temp)
    {
        sm_editor.putInt(BARISTA_TEMP, temp);
        sm_editor.commit();
    }

    public static int getTemp()
    {
        return sm_sp.getInt(BARISTA_TEMP, 0);
    }

    public static void clear() {
        sm_editor.putInt(BARISTA_TEMP, 0);
        sm_editor.commit();
    }
}
