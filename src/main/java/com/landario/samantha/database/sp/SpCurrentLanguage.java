/*
 * Holds two independent language values in one preferences file: a text value and an integer value
 * under separate keys. clear resets only the text value, and only writing the integer triggers an
 * application-wide language update. Every read of either value logs what it found.
 */
package com.landario.samantha.database.sp;

import android.content.Context;
import android.content.SharedPreferences;

import com.landario.samantha.application.SamanthaApplication;
import com.library.android_common.component.common.Opt;
import com.library.android_common.util.LogUtil;

public class SpCurrentLanguage {
    private static final String SP_CURRENT_LANGUAGE = "sp_current_language";
    private static final String CURRENT_LANGUAGE = "current_language_use";
    private static final String SAVE_LANGUAGE = "save_language";

    private static SharedPreferences sm_sp;
    private static SharedPreferences.Editor sm_editor;

    public static void init(Context ctx)
    {
        sm_sp = ctx.getSharedPreferences(SP_CURRENT_LANGUAGE, Context.MODE_PRIVATE);
        sm_editor = sm_sp.edit();
    }

    public static void put(String language)
    {
        sm_editor.putString(CURRENT_LANGUAGE, language);
        sm_editor.commit();
    }

    public static String get()
    {
        String currentLanguage = sm_sp.getString(CURRENT_LANGUAGE, "");
        LogUtil.d(SpCurrentLanguage.class, " current language  = " + currentLanguage);
        return currentLanguage;
    }

    public static String getOr(String languageReplace)
    {
        // Goes through get, so the read is logged before the Opt chain applies notStrEmpty and
        // then falls back to languageReplace.
        return (String) Opt.of(get()).notStrEmpty().getOr(languageReplace);
    }

    public static boolean isEmpty()
    {
        return get().isEmpty();
    }

    public static void clear()
    {
        put("");
    }

    public static void putInt(int language)
    {
        sm_editor.putInt(SAVE_LANGUAGE, language);
        sm_editor.commit();

        // Runs after commit, so the new integer is already stored when the application update is
        // triggered.
        SamanthaApplication.updateLaguage();
    }

    public static int getInt()
    {
        int currentLanguage = sm_sp.getInt(SAVE_LANGUAGE, 0);
        LogUtil.d(SpCurrentLanguage.class, " current language  = " + currentLanguage);
        return currentLanguage;
    }


}
