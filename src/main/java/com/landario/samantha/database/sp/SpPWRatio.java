/*
 * Keeps one powder weight and one water weight as ints in a private SharedPreferences file, read
 * and written together as a Pair whose key is the powder weight and whose value is the water
 * weight. init must run first, because every other method uses the static preferences and editor
 * it assigns. clear and the log helpers go through put and get.
 */
package com.landario.samantha.database.sp;

import android.content.Context;
import android.content.SharedPreferences;

import com.landario.samantha.constant.CsLog;
import com.library.android_common.component.common.Pair;

public class SpPWRatio {

    private static final String POWDER_WATER_RATIO = "SpPWRatio_Item";

    private static final String POWDER_WEIGHT = "powder_weight";
    private static final String WATER_WEIGHT = "water_weight";

    private static SharedPreferences sm_sp;
    private static SharedPreferences.Editor sm_editor;

    /**
     * get returns this for a weight never stored, and clear writes it, so a cleared ratio and an
     * unset one both read as 0 and 0.
     */
    private static int m_defaultValue = 0;


    public static void init(Context context) {
        sm_sp = context.getSharedPreferences(POWDER_WATER_RATIO, Context.MODE_PRIVATE);
        sm_editor = sm_sp.edit();
    }

    public static void put(Pair<Integer, Integer> pair) {
        sm_editor.putInt(POWDER_WEIGHT, pair.k());
        sm_editor.putInt(WATER_WEIGHT, pair.v());
        sm_editor.commit();
    }

    public static Pair<Integer, Integer> get() {
        return Pair.of(sm_sp.getInt(POWDER_WEIGHT, m_defaultValue), sm_sp.getInt(WATER_WEIGHT, m_defaultValue));
    }

    public static void println_d(String tag) {
        // Each weight is logged on its own line, and get is called once for each line.
        String powder = String.valueOf("" + get().k());
        CsLog.d(SpPWRatio.class, tag + " powder = " + powder);

        String water = String.valueOf("" + get().v());
        CsLog.d(SpPWRatio.class, tag + " water = " + water);
    }

    public static void println_d() {
        println_d("");
    }

    /**
     * Resets both weights to the default value
     */
    public static void clear() {
        put(Pair.of(m_defaultValue, m_defaultValue));
    }
}
