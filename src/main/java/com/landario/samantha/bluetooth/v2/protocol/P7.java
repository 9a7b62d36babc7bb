/*
 * Decodes a single brew step from a frame, and can wrap that step in a personal recipe that holds
 * only it.
 */
package com.landario.samantha.bluetooth.v2.protocol;

import com.landario.samantha.model.FormulaStepModel;
import com.landario.samantha.model.ModelPersonalRecipe;
import com.library.android_common.component.common.lst.Lst;

public class P7 {
    //<editor-fold desc="Member Variable">
    private int m_temperature = 0;
    private int m_speed = 0;
    private int m_water = 0;
    private int m_interval = 0;
    //</editor-fold>

    public P7(byte[] data) {
        // Frames shorter than 10 bytes leave every field at 0. Longer frames are read at offsets 4
        // to 8, with water as a little-endian 16-bit value.
        if (data.length < 10) {
            return;
        }

        m_temperature = data[4] & 0xFF;
        m_water = (data[5] & 0xFF) | (data[6] & 0xFF) << 8;
        m_speed = data[7] & 0xFF;
        m_interval = data[8] & 0xFF;
    }

    public int getTemperature() {
        return m_temperature;
    }

    public int getSpeed() {
        return m_speed;
    }

    public int getWater() {
        return m_water;
    }

    public int getInterval() {
        return m_interval;
    }

    /**
     * Builds a new recipe that carries only the temperature and a one-item step list made from
     * water, speed and interval.
     */
    public ModelPersonalRecipe toRecipe() {
        ModelPersonalRecipe recipeModule = new ModelPersonalRecipe();
        recipeModule.setTemperature(m_temperature);

        FormulaStepModel e = FormulaStepModel.of(m_water, m_speed, m_interval);

        recipeModule.setSteps(Lst.of(e).toList());

        return  recipeModule;
    }

}
