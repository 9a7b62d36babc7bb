/*
 * Holds the recipe picked for brewing and the last known Samantha device info as process-wide
 * static state. A recipe arrives through setRecipe, either directly or from the server through
 * readRecipe's callback. getRecipe hands it out once and resets the slot.
 */
package com.landario.samantha.manager;

import com.landario.samantha.bluetooth.v2.BLESamantha;
import com.landario.samantha.bluetooth.v2.BLESamanthaProtocol;
import com.landario.samantha.component.api.ApiReadRecipe;
import com.landario.samantha.model.ModelPersonalRecipe;
import com.library.android_common.util.LogUtil;

public class BrewManager {

    private static ModelPersonalRecipe m_currRecipe = new ModelPersonalRecipe();
    private static ModelPersonalRecipe m_emptyRecipe = new ModelPersonalRecipe();
    private static BLESamanthaProtocol.Samantha sm_samanthaInfo = null;


    // =============================================================================================
    public static ModelPersonalRecipe getRecipe() {

        // This only logs, and the empty recipe is still returned to the caller.
        if (m_currRecipe.isEmpty())
            LogUtil.e(BrewManager.class, " Brew Manager Recipe is Empty!!");

        // 使用完畢清空
        final ModelPersonalRecipe RECIPE = m_currRecipe;
        // The slot is reset before returning, so two calls in a row give the stored recipe first
        // and then the empty one.
        m_currRecipe = ModelPersonalRecipe.empty();

        return RECIPE;
    }


    // =============================================================================================
    public static void setSamanthaInfo(BLESamanthaProtocol.Samantha samanthaInfo) {
        sm_samanthaInfo = samanthaInfo;
    }


    // =============================================================================================
    public static BLESamanthaProtocol.Samantha getSamanthaInfo() {

        // Until setSamanthaInfo runs, each call builds a fresh empty Samantha rather than caching
        // one.
        if (null == sm_samanthaInfo)
            return new BLESamantha().new Samantha(); // return Empty data

        return sm_samanthaInfo;
    }


    // =============================================================================================
    public static void setRecipe(ModelPersonalRecipe recipe) {

        // The incoming recipe is logged first, which dereferences it, so recipe must not be null.
        recipe.println_d(BrewManager.class.getSimpleName());

        m_currRecipe = new ModelPersonalRecipe();
        m_currRecipe = recipe;
    }


    // =============================================================================================
    public static void readRecipe(long recipeID) {
        // 取得 Server 的 Recipe
        ApiReadRecipe.get(recipeID, new ApiReadRecipe.ReadRecipeListener() {
            @Override
            public void result(ModelPersonalRecipe m) {
                // The slot changes only when this callback fires, and getRecipe called before then
                // returns the previous contents.
                BrewManager.setRecipe(m);
            }
        });
    }


    // =============================================================================================
    public static void clear() {
        // This goes through setRecipe so the reset is logged like any other assignment.
        setRecipe(m_emptyRecipe);
    }


    // =============================================================================================
    public static boolean isCurrRecipeEmpty() {
        return m_currRecipe.isEmpty();
    }


}
