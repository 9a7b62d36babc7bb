/*
 * Records whether the app has been opened before. isFirstInstall reads true until
 * setIsNotFirstOpen stores false, and nothing in these files sets it back, including
 * SharePreferenceManager.clearAll.
 */
package com.landario.samantha.database.sp;

import android.content.Context;
import android.content.SharedPreferences;

public class SpInstallChecker {
    private static final String INSTALL_CHECKER = "=INSTALL_CHECKER=";
    private static final String IS_FIRST_INSTALL = "IS_FIRST_INSTALL";

    private static SharedPreferences sm_sp;
    private static SharedPreferences.Editor sm_editor;

    public static void init(Context ctx)
    {
        sm_sp = ctx.getSharedPreferences(INSTALL_CHECKER, Context.MODE_PRIVATE);
        sm_editor = sm_sp.edit();
    }

    public static void setIsNotFirstOpen()
    {
        sm_editor.putBoolean(IS_FIRST_INSTALL, false);
        sm_editor.commit();
    }

    /**
     * true is the default, used when the key has never been written.
     */
    public static boolean isFirstInstall()
    {
        return  sm_sp.getBoolean(IS_FIRST_INSTALL, true);
    }
}
