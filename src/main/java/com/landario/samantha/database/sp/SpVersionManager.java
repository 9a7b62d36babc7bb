/*
 * Records a config version number in private preferences, which init must open first. upgrade
 * writes the fixed value 54, and get returns the stored number, or 0 if upgrade has never run.
 */
package com.landario.samantha.database.sp;

import android.content.Context;
import android.content.SharedPreferences;

public class SpVersionManager {

    private static final String SP_VERSION_MANAGER = "=SP_VERSION_MANAGER=";

    private static final String CONFIG_VERSION = "CONFIG_VERSION";

    private static SharedPreferences sm_sp;
    private static SharedPreferences.Editor sm_editor;

    public static void init(Context context) {
        sm_sp = context.getSharedPreferences(SP_VERSION_MANAGER, Context.MODE_PRIVATE);
        sm_editor = sm_sp.edit();
    }

    public static void upgrade() {
        int ver = 54;

        sm_editor.putInt(CONFIG_VERSION, ver);
        sm_editor.commit();
    }

    public static int get() {
        return sm_sp.getInt(CONFIG_VERSION, 0);
    }
}
