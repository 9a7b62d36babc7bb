/*
 * Turns FormulaStepModel objects into a JSONArray, one object per step, filled from getWaterUsed,
 * getPourSpeed and getInterval.
 */
package com.landario.samantha.util;

import com.landario.samantha.model.FormulaStepModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Serialises brew steps for the "step" request field, as ModelPersonalRecipe.decodeJSON2 reads
 * them back: [{"water":int, "speed":int, "time":long}, ...].
 */
public class JSONUtil {

    public static JSONArray stepToJson(ArrayList<FormulaStepModel> steps) {
        JSONArray jsArr = new JSONArray();
        // A null list gives an empty array, never null.
        if (steps == null) return jsArr;
        for (FormulaStepModel step : steps) {
            try {
                JSONObject jsObj = new JSONObject();
                jsObj.put("water", step.getWaterUsed());
                jsObj.put("speed", step.getPourSpeed());
                jsObj.put("time", step.getInterval());
                jsArr.put(jsObj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsArr;
    }
}
