/*
 * Opens a private preferences file that holds a formula's id, name, picture URL and video URL, and
 * can reset all four.
 */
package com.landario.samantha.database.sp;

import android.content.Context;
import android.content.SharedPreferences;

public class SpMyFormula {
    private static final String MY_FORMULA_SHARE_PREFERENCE = "~~=[my_formula_sp]=~~";
    private static SharedPreferences sm_sp;
    private static SharedPreferences.Editor sm_editor;

    private static final String FORMULAR_ID = "SP_MYFORMULAR_ID";
    private static final String FORMULAR_NAME = "SP_MYFORMULAR_NAME";
    private static final String FORMULAR_PIC_URL = "FORMULAR_PIC_URL";
    private static final String FORMULAR_VIDEO_URL = "FORMULAR_VIDEO_URL";

    public static void init(Context ctx)
    {
        sm_sp = ctx.getSharedPreferences(MY_FORMULA_SHARE_PREFERENCE,Context.MODE_PRIVATE);;
        sm_editor =sm_sp.edit();;
    }

    /**
     * Writes 0 for the id and empty text for the three strings in a single commit.
     * SharePreferenceManager.clearAll calls this, so init must have run first.
     */
    public static void clear() {
        sm_editor.putLong(FORMULAR_ID, 0);
        sm_editor.putString(FORMULAR_NAME, "");
        sm_editor.putString(FORMULAR_PIC_URL, "");
        sm_editor.putString(FORMULAR_VIDEO_URL, "");
        sm_editor.commit();
    }
}
