/*
 * Converts a recipe between an object and one flat JSON text. fromJson parses the outer object,
 * then parses the steps and notes, which travel as JSON text inside string fields, and hands them
 * to RecipeStep.fromJson and RecipeNotes.fromJson; absent numbers become 0 and absent strings "".
 * toJson writes the same shape back, turning steps and notes into text again. In between, the
 * setters replace parts in place.
 */
package com.landario.samantha.model;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A recipe carried whole in a QR code and kept by RecipeRepository. Its JSON form is the QR
 * code's: name, temperature, bean_gram, bean_degree, steps (text of [{W,S,I}, ...]) and notes
 * (text of the RecipeNotes JSON), plus id, description and timestamp when stored.
 */
public class Recipe {

    private static final String TAG = "Recipe";

    /**
     * Stateless shared parser; Recipe.CREATOR.fromJson(text) is the way in.
     */
    public static final Creator CREATOR = new Creator();

    private long id;
    private String name;
    private int temperature;
    private int beanGram;
    private int beanDegree;
    private String description;
    private ArrayList<RecipeStep> steps;
    private RecipeNotes notes;
    private long timestamp;

    public Recipe(long id, String name, int temperature, int beanGram, int beanDegree, String description,
                  ArrayList<RecipeStep> steps, RecipeNotes notes, long timestamp) {
        this.id = id;
        this.name = name;
        this.temperature = temperature;
        this.beanGram = beanGram;
        this.beanDegree = beanDegree;
        this.description = description;
        this.steps = steps;
        this.notes = notes;
        this.timestamp = timestamp;
    }

    public static class Creator {
        /**
         * null when the text is not a recipe JSON object.
         */
        public Recipe fromJson(String json) {
            try {
                JSONObject o = new JSONObject(json);
                ArrayList<RecipeStep> steps = new ArrayList<>();
                // A second parse is needed because steps are stored as text. An absent key falls
                // back to "[]", which gives an empty list.
                JSONArray jsSteps = new JSONArray(o.optString("steps", "[]"));
                for (int i = 0; i < jsSteps.length(); i++) {
                    // getJSONObject throws for an element that is not an object, so one bad step
                    // makes the whole result null instead of being skipped.
                    steps.add(RecipeStep.fromJson(jsSteps.getJSONObject(i)));
                }
                // The opt getters never throw: {"name":"A"} gives id 0, temperature 0 and an empty
                // description.
                return new Recipe(o.optLong("id"), o.optString("name"), o.optInt("temperature"),
                        o.optInt("bean_gram"), o.optInt("bean_degree"), o.optString("description"),
                        steps, RecipeNotes.fromJson(new JSONObject(o.optString("notes", "{}"))),
                        o.optLong("timestamp"));
            } catch (JSONException | NullPointerException e) {
                // A null input makes the JSONObject constructor throw NullPointerException, so
                // null text also lands here and gives null.
                return null;
            }
        }
    }

    public String toJson() {
        try {
            JSONArray jsSteps = new JSONArray();
            for (RecipeStep step : steps) {
                jsSteps.put(step.toJson());
            }
            // steps and notes are written as text to match the optString reads in fromJson, and
            // null notes become "{}". JSONObject.put drops a key whose value is null, so a null
            // name reads back as "".
            return new JSONObject()
                    .put("id", id).put("name", name).put("temperature", temperature)
                    .put("bean_gram", beanGram).put("bean_degree", beanDegree)
                    .put("description", description).put("timestamp", timestamp)
                    .put("steps", jsSteps.toString())
                    .put("notes", notes == null ? "{}" : notes.toString())
                    .toString();
        } catch (JSONException e) {
            return "{}";
        }
    }

    public void dump() {
        Log.d(TAG, toJson());
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public RecipeNotes getNotes() {
        return notes;
    }

    public ArrayList<RecipeStep> getSteps() {
        return steps;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTemperature(int temperature) {
        this.temperature = temperature;
    }

    public void setSteps(ArrayList<RecipeStep> steps) {
        this.steps = steps;
    }

    /**
     * Takes the notes in their JSON text form (RecipeNotes.toString()); text that is not JSON
     * leaves the notes as they are.
     */
    public void setNotes(String notesJson) {
        // Every field is rebuilt from the text, so a key the text lacks resets that field to "" or
        // 0 instead of keeping its old value.
        try {
            this.notes = RecipeNotes.fromJson(new JSONObject(notesJson));
        } catch (JSONException e) {
            Log.e(TAG, "setNotes: " + e);
        }
    }
}
