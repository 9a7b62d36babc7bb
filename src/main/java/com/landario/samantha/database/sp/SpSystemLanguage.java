/*
 * Persists the chosen system language string in a private preferences file, which init must open
 * before any other call. Storing a different value first clears SpCurrentLanguage, so a language
 * change always resets it. getOr lets callers supply a fallback when nothing non-empty is stored.
 */
package com.landario.samantha.database.sp;

import android.content.Context;
import android.content.SharedPreferences;

import com.library.android_common.component.common.Opt;

public class SpSystemLanguage {

    private static final String SP_CURRENT_LANGUAGE = "sp_system_language";

    private static final String CURRENT_LANGUAGE = "system_language_use";

    private static SharedPreferences sm_sp;
    private static SharedPreferences.Editor sm_editor;

    public static void init(Context context) {
        sm_sp = context.getSharedPreferences(SP_CURRENT_LANGUAGE, Context.MODE_PRIVATE);
        sm_editor = sm_sp.edit();
    }

    public static void put(String module) {
        // An unchanged value returns here, without clearing SpCurrentLanguage or writing the file.
        if (get().equals(module)) {
            return;
        }
        SpCurrentLanguage.clear();
        sm_editor.putString(CURRENT_LANGUAGE, module);
        sm_editor.commit();
    }

    public static String get() {
        return sm_sp.getString(CURRENT_LANGUAGE, "");
    }

    public static String getOr(String val) {
        // An empty stored string yields val; otherwise the stored string is returned.
        return Opt.of(get()).notStrEmpty().getOr(val);
    }

    public static void clear() {
        put("");
    }
}
