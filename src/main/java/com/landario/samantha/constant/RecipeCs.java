/*
 * Recipe key names, plus the labels "Pour", "ml" and "s" for showing step amounts and times.
 */
package com.landario.samantha.constant;

public class RecipeCs {

    public static final String ID = "id";

    public static final String QRCODE = "qrcode";

    public static final String RECIPE = "recipe";

    public static final String POUR = "Pour";

    public static final String ML = "ml";

    public static final String SEC = "s";
}
