/*
 * Keeps one long id in a private SharedPreferences file through static members. init must run
 * before put, get, getOr or clear, since they use the preferences and editor it creates. A stored
 * 0 stands for no id: get returns 0 when nothing was saved, and clear writes 0.
 */
package com.landario.samantha.database.sp;

import android.content.Context;
import android.content.SharedPreferences;

import com.library.android_common.component.common.Opt;

public class SpQRcodeId {

    private final static String SP_QRCODE_ID = "sp_system_qrcode";
    private final static String QRCODE_ID = "system_qrcode";

    private static SharedPreferences sm_sp;
    private static SharedPreferences.Editor sm_editor;

    public SpQRcodeId() {}

    public static void init(Context context) {
        sm_sp = context.getSharedPreferences(SP_QRCODE_ID, Context.MODE_PRIVATE);
        sm_editor = sm_sp.edit();
    }

    public static void put(long qrcodeId) {
        sm_editor.putLong(QRCODE_ID, qrcodeId);
        // commit writes synchronously on the calling thread.
        sm_editor.commit();
    }

    public static long get() {
        long qrcodeId = sm_sp.getLong(QRCODE_ID, 0);
        return qrcodeId;
    }

    public static String getOr(String raw) {
        long qrcode = get();
        String sqrcode = Opt.of(qrcode).notStrEmpty().getOr(raw);
        return sqrcode;
    }

    public static void clear() {
        put(0);
    }

}
