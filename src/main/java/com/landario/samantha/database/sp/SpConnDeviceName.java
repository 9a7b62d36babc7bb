/*
 * Remembers one connected-device name in its own preferences file. get falls back to empty text,
 * clear stores empty text, and getOr wraps the stored value in Opt to supply a fallback.
 */
package com.landario.samantha.database.sp;

import android.content.Context;
import android.content.SharedPreferences;

import com.library.android_common.component.common.Opt;

public class SpConnDeviceName {
    private static final String RECORD_CONNECTION_DEVICE_NAME = "=RECORD_CONNECTION_DEVICE_NAME=";
    private static final String CONNECTION_DEVICE_NAME = "CONNECTION_DEVICE_NAME";

    private static SharedPreferences sm_sp;
    private static SharedPreferences.Editor sm_editor;

    public static void init(Context ctx)
    {
        sm_sp = ctx.getSharedPreferences(RECORD_CONNECTION_DEVICE_NAME, Context.MODE_PRIVATE);
        sm_editor = sm_sp.edit();
    }

    public static void put(String removeDeviceName)
    {
        sm_editor.putString(CONNECTION_DEVICE_NAME, removeDeviceName);
        sm_editor.commit();
    }

    public static String get()
    {
        return sm_sp.getString(CONNECTION_DEVICE_NAME, "");
    }

    /**
     * Unlike SpCurrentLanguage.getOr, there is no notStrEmpty step here. The stored string, empty
     * text included, goes straight to Opt.getOr.
     */
    public static String getOr(String replaceStr)
    {
        return (String) Opt.of(get()).getOr(replaceStr);
    }

    public static void clear()
    {
        put("");
    }
}
