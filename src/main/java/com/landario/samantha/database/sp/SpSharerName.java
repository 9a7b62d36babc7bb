/*
 * Stores a single sharer name string in its own private SharedPreferences file. init must be
 * called before put, get or clear, which all use the static preferences and editor it assigns.
 */
package com.landario.samantha.database.sp;

import android.content.Context;
import android.content.SharedPreferences;

public class SpSharerName {

    private static final String SP_SHARE_NAME = "sp_sharer_name";

    private static final String USER_NAME = "share_user_name";

    private static SharedPreferences sm_sp;
    private static SharedPreferences.Editor sm_editor;

    public static void init(Context context) {
        sm_sp = context.getSharedPreferences(SP_SHARE_NAME, Context.MODE_PRIVATE);
        sm_editor = sm_sp.edit();
    }

    public static void put(String name) {
        sm_editor.putString(USER_NAME, name);
        sm_editor.commit();
    }

    public static String get() {
        return sm_sp.getString(USER_NAME, "");
    }

    /**
     * Writes an empty string rather than removing the key; get's default is also empty, so both
     * read the same.
     */
    public static void clear() {
        put("");
    }
}
