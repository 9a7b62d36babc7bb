/*
 * Saves one brew record, six text fields and five integer ratings, in its own preferences file.
 * putBrew writes all twelve keys in one commit, and getBrew and getBrewSeekBar read them back into
 * two maps split by type. clear restores the defaults, and isEmpty compares every field against
 * those defaults. A new field must be added to putBrew, the matching getter map, clear and one
 * isEmpty list together, since isEmpty looks each key up in those maps.
 */
package com.landario.samantha.database.sp;

import android.content.Context;
import android.content.SharedPreferences;

import com.library.android_common.component.common.lst.Lst;

import java.util.ArrayList;
import java.util.HashMap;

public class SpFormulsBrew {
    private static final String FORMULS_BREW = "sp_formuls_brew";

    /**
     * Public so callers can look values up in the maps that getBrew and getBrewSeekBar return.
     */
    public static final String BREW_DRIPPER = "BREW_DRIPPER";
    public static final String BREW_GRINDER = "BREW_GRINDER";
    public static final String BREW_PROCESS = "BREW_PROCESS";
    public static final String BREW_ORIGIN = "BREW_ORIGIN";
    public static final String BREW_FLAVOR ="BREW_FLAVOR";
    public static final String BREW_ROAST ="BREW_ROAST";
    public static final String BREW_ACIDITY_BAR = "BREW_ACIDITY_BAR";
    public static final String BREW_SWEET_BAR = "BREW_SWEET_BAR";
    public static final String BREW_BODY_BAR ="BREW_BODY_BAR";
    public static final String BREW_AROMA_BAR ="BREW_AROMA_BAR";
    public static final String BREW_AFTERTASTE_BAR ="BREW_AFTERTASTE_BAR";
    public static final String BREW_NOTE ="BREW_NOTE";

    private static SharedPreferences sm_sp;
    private static SharedPreferences.Editor sm_editor;

    public static void init(Context ctx)
    {
        
        sm_sp = ctx.getSharedPreferences(FORMULS_BREW, Context.MODE_PRIVATE);
        sm_editor = sm_sp.edit();
    }

    public static void putBrew(String dripper,
                               String grinder,
                               String process,
                               String origin,
                               String flavor,
                               String roast,
                               int acidityBar,
                               int sweetBar,
                               int mellowBar,
                               int aroma,
                               int aftertasteBar,
                               String note)
    {
        sm_editor.putString(BREW_DRIPPER, dripper);
        sm_editor.putString(BREW_GRINDER, grinder);
        sm_editor.putString(BREW_PROCESS, process);
        sm_editor.putString(BREW_ORIGIN, origin);
        sm_editor.putString(BREW_FLAVOR, flavor);
        sm_editor.putString(BREW_ROAST, roast);
        sm_editor.putInt(BREW_ACIDITY_BAR, acidityBar);
        sm_editor.putInt(BREW_SWEET_BAR, sweetBar);
        // mellowBar is stored under the BREW_BODY_BAR key.
        sm_editor.putInt(BREW_BODY_BAR, mellowBar);
        sm_editor.putInt(BREW_AROMA_BAR, aroma);
        sm_editor.putInt(BREW_AFTERTASTE_BAR, aftertasteBar);
        sm_editor.putString(BREW_NOTE, note);
        sm_editor.commit();
    }

    /**
     * Text fields default to empty, except process and roast, which default to "0"; isEmpty checks
     * them using the same split.
     */
    public static HashMap<String,String> getBrew()
    {
       
        HashMap<String, String> map = new HashMap<String, String>();
        map.put(BREW_DRIPPER,sm_sp.getString(BREW_DRIPPER,""));
        map.put(BREW_GRINDER,sm_sp.getString(BREW_GRINDER,""));
        map.put(BREW_ORIGIN,sm_sp.getString(BREW_ORIGIN,""));
        map.put(BREW_FLAVOR,sm_sp.getString(BREW_FLAVOR,""));
        map.put(BREW_NOTE,sm_sp.getString(BREW_NOTE,""));
        map.put(BREW_PROCESS,sm_sp.getString(BREW_PROCESS,"0"));
        map.put(BREW_ROAST,sm_sp.getString(BREW_ROAST,"0"));
        return map;
    }

    /**
     * Values are boxed Integers defaulting to 0. isEmpty unboxes them, and every key it asks for
     * is always put into this map.
     */
    public static HashMap<String,Integer> getBrewSeekBar()
    {
       
        HashMap<String, Integer> map = new HashMap<String, Integer>();
        map.put(BREW_ACIDITY_BAR,sm_sp.getInt(BREW_ACIDITY_BAR,0));
        map.put(BREW_SWEET_BAR,sm_sp.getInt(BREW_SWEET_BAR,0));
        map.put(BREW_BODY_BAR,sm_sp.getInt(BREW_BODY_BAR,0));
        map.put(BREW_AROMA_BAR,sm_sp.getInt(BREW_AROMA_BAR,0));
        map.put(BREW_AFTERTASTE_BAR,sm_sp.getInt(BREW_AFTERTASTE_BAR,0));

        return map;
    }

    /**
     * Writes exactly the defaults the getters fall back to, in one commit, so isEmpty returns true
     * right after clear.
     */
    public static void clear()
    {
        sm_editor.putString(BREW_DRIPPER, "");
        sm_editor.putString(BREW_GRINDER, "");
        sm_editor.putString(BREW_PROCESS, "0");
        sm_editor.putString(BREW_ORIGIN, "");
        sm_editor.putString(BREW_FLAVOR, "");
        sm_editor.putString(BREW_ROAST, "0");
        sm_editor.putInt(BREW_ACIDITY_BAR, 0);
        sm_editor.putInt(BREW_SWEET_BAR, 0);
        sm_editor.putInt(BREW_AFTERTASTE_BAR, 0);
        sm_editor.putInt(BREW_AROMA_BAR, 0);
        sm_editor.putInt(BREW_BODY_BAR, 0);
        sm_editor.putString(BREW_NOTE, "");
        sm_editor.commit();
    }

    /**
     * Starts from true and sets it to false whenever a field differs from its default. It never
     * exits early, and it rebuilds a map for every lookup, rereading the preferences on each
     * iteration.
     */
    public static boolean isEmpty()
    {
        String default_textFalse = "0";
        boolean result = true;

        // Each list may hold only keys that the map it is checked against contains. A key missing
        // from getBrew would make get return null, and the isEmpty or equals call would then
        // throw.
        ArrayList<String> brewLst = Lst.of(new String[]{SpFormulsBrew.BREW_DRIPPER, SpFormulsBrew.BREW_GRINDER, SpFormulsBrew.BREW_ORIGIN, SpFormulsBrew.BREW_FLAVOR, SpFormulsBrew.BREW_NOTE}).toList();
        ArrayList<String> brewProcessAndRoastLst = Lst.of(new String[]{SpFormulsBrew.BREW_PROCESS, SpFormulsBrew.BREW_ROAST}).toList();
        ArrayList<String> brewTLst = Lst.of(new String[]{SpFormulsBrew.BREW_ACIDITY_BAR, SpFormulsBrew.BREW_SWEET_BAR, SpFormulsBrew.BREW_AFTERTASTE_BAR, SpFormulsBrew.BREW_AROMA_BAR, SpFormulsBrew.BREW_BODY_BAR}).toList();

        for(String item: brewLst)
        {
            if(!getBrew().get(item).isEmpty()){
                result = false;
            }
        }

        for(String item: brewProcessAndRoastLst)
        {
            // For example, process saved as "2" with everything else at default leaves the first
            // loop's result true and turns it false here.
            if(!getBrew().get(item).equals(default_textFalse)){
                result = false;
            }
        }

        for(String item: brewTLst)
        {
            // A rating of 0 on every bar keeps result true; a sweet rating of 3 alone makes it
            // false.
            if(getBrewSeekBar().get(item) != 0){
                result = false;
            }
        }

        return result;
    }
}
