package com.landario.samantha.data.recipe;

import android.content.Context;
import android.content.SharedPreferences;

import com.landario.samantha.application.SamanthaApplication;
import com.landario.samantha.model.Recipe;

/**
 * Keeps QR-code recipes on the phone, each as its JSON text in SharedPreferences under its id.
 * insert gives a recipe the next free id (from 1); save inserts a recipe whose id is not stored
 * yet and updates one that is.
 */
public class RecipeRepository {

    public static final RecipeRepository INSTANCE = new RecipeRepository();

    private static final String SP_NAME = "sp_recipe_repository";
    private static final String KEY_NEXT_ID = "next_id";
    private static final String KEY_RECIPE = "recipe_";

    private RecipeRepository() {
    }

    private SharedPreferences sp() {
        return SamanthaApplication.getInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public void save(Recipe recipe) {
        if (recipe.getId() > 0 && sp().contains(KEY_RECIPE + recipe.getId())) {
            update(recipe);
        } else {
            insert(recipe);
        }
    }

    public void insert(Recipe recipe) {
        long id = sp().getLong(KEY_NEXT_ID, 1);
        recipe.setId(id);
        sp().edit().putLong(KEY_NEXT_ID, id + 1).putString(KEY_RECIPE + id, recipe.toJson()).commit();
    }

    /**
     * Only a stored recipe is replaced.
     */
    public void update(Recipe recipe) {
        if (sp().contains(KEY_RECIPE + recipe.getId())) {
            sp().edit().putString(KEY_RECIPE + recipe.getId(), recipe.toJson()).commit();
        }
    }

    public void delete(int id) {
        sp().edit().remove(KEY_RECIPE + id).commit();
    }

    /**
     * null when no recipe has the id.
     */
    public Recipe findById(int id) {
        String json = sp().getString(KEY_RECIPE + id, null);
        return json == null ? null : Recipe.CREATOR.fromJson(json);
    }
}
