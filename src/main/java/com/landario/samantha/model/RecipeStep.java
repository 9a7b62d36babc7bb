/*
 * Holds one pour as three ints and converts it to and from the compact {"W","S","I"} object.
 * fromJson gives 0 for any key that is missing or not numeric.
 */
package com.landario.samantha.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One pour of a QR-code recipe: water (ml), pour time (the "S" key, the pour speed level) and the
 * interval after it (s). Serialised as {"W":water,"S":pourTime,"I":interval}.
 */
public class RecipeStep {

    private int water;
    private int pourTime;
    private int interval;

    public RecipeStep(int water, int pourTime, int interval) {
        this.water = water;
        this.pourTime = pourTime;
        this.interval = interval;
    }

    public void setWater(int water) {
        this.water = water;
    }

    public void setPourTime(int pourTime) {
        this.pourTime = pourTime;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    JSONObject toJson() throws JSONException {
        return new JSONObject().put("W", water).put("S", pourTime).put("I", interval);
    }

    static RecipeStep fromJson(JSONObject o) {
        return new RecipeStep(o.optInt("W"), o.optInt("S"), o.optInt("I"));
    }
}
