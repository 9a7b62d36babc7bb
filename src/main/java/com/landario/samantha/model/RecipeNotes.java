/*
 * Holds a recipe's notes and moves them to and from a JSONObject. fromJson fills each absent field
 * with "" or 0 and maps the process and roast codes to enum values through Process.of and
 * RoastLevel.of. toString writes everything back, using 0 for an unset enum. Only aroma, body,
 * flavor and comment can change after construction.
 */
package com.landario.samantha.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tasting notes of a QR-code recipe. toString() is its JSON text, the form Recipe stores and
 * RecipeNotes.fromJson reads: dripper, grinder, process and roast (codes), origin, desc, the
 * scores acidity, sweet, aroma, body and flavor, comment and flavors (the flavour names, e.g.
 * "a,b"). A QR code may carry the names under "flavor" instead; they are read from there then.
 */
public class RecipeNotes {

    private String dripper;
    private String grinder;
    private Process process;
    private RoastLevel roast;
    private String origin;
    private String beanDesc;
    private int acidity;
    private int sweet;
    private int aroma;
    private int body;
    private int flavor;
    private String comment;
    private String flavors;

    public RecipeNotes(String dripper, String grinder, Process process, RoastLevel roast, String origin, String beanDesc,
                       int acidity, int sweet, int aroma, int body, int flavor, String comment, String flavors) {
        this.dripper = dripper;
        this.grinder = grinder;
        this.process = process;
        this.roast = roast;
        this.origin = origin;
        this.beanDesc = beanDesc;
        this.acidity = acidity;
        this.sweet = sweet;
        this.aroma = aroma;
        this.body = body;
        this.flavor = flavor;
        this.comment = comment;
        this.flavors = flavors;
    }

    public void setAroma(int aroma) {
        this.aroma = aroma;
    }

    public void setBody(int body) {
        this.body = body;
    }

    public void setFlavor(int flavor) {
        this.flavor = flavor;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    /**
     * Package-private, so code outside the model package reaches it only through Recipe.
     */
    static RecipeNotes fromJson(JSONObject o) {
        Object flavor = o.opt("flavor");
        // A present "flavors" key wins; otherwise a text "flavor" supplies the names. For example
        // {"flavor":"a,b"} gives flavors "a,b" and a flavor score of 0.
        String flavors = o.has("flavors") ? o.optString("flavors") : (flavor instanceof String ? (String) flavor : "");
        // Only a JSON number under "flavor" becomes the score: {"flavor":4} gives score 4 and
        // flavors "", while the text "4" counts as names.
        return new RecipeNotes(o.optString("dripper"), o.optString("grinder"),
                Process.of(o.optInt("process")), RoastLevel.of(o.optInt("roast")),
                o.optString("origin"), o.optString("desc"),
                o.optInt("acidity"), o.optInt("sweet"), o.optInt("aroma"), o.optInt("body"),
                flavor instanceof Number ? ((Number) flavor).intValue() : 0,
                o.optString("comment"), flavors);
    }

    @Override
    public String toString() {
        try {
            // Writing 0 for an unset enum works because of() maps 0 back to null, so an unset
            // value stays unset across a round trip.
            return new JSONObject()
                    .put("dripper", dripper).put("grinder", grinder)
                    .put("process", process == null ? 0 : process.code())
                    .put("roast", roast == null ? 0 : roast.code())
                    .put("origin", origin).put("desc", beanDesc)
                    .put("acidity", acidity).put("sweet", sweet).put("aroma", aroma).put("body", body)
                    .put("flavor", flavor).put("comment", comment).put("flavors", flavors)
                    .toString();
        } catch (JSONException e) {
            // An empty object on failure, which fromJson reads as all defaults.
            return "{}";
        }
    }
}
