/*
 * Decodes a fixed-layout frame into one recipe step, with a 32-bit id, a recipe id, a step id,
 * temperature, water, speed and interval. All fields are read once in the constructor, and the
 * setters overwrite them afterwards.
 */
package com.landario.samantha.bluetooth.v2.protocol;

public class M5 {
    private int m_uuid;
    private int m_recipeID;
    private int m_stepID;
    private int m_temperature;
    private int m_water;
    private int m_speed;
    private int m_interval;

    /**
     * Needs at least 14 bytes. Multi-byte values are little-endian: bytes 3 to 6 holding 01 00 00
     * 00 give uuid 1, and a top byte of 0x80 or more makes uuid negative.
     */
    public M5(byte[] data) {
        m_uuid = (data[3] & 0xFF) | (data[4] & 0xFF) << 8 | (data[5] & 0xFF) << 16 | (data[6] & 0xFF) << 24;
        m_recipeID = data[7] & 0xFF;
        m_stepID = data[8] & 0xFF;
        m_temperature = data[9] & 0xFF;
        m_water = (data[10] & 0xFF) | (data[11] & 0xFF) << 8;
        m_speed = data[12] & 0xFF;
        m_interval = data[13] & 0xFF;
    }

    /**
     * A recipe id of 0 counts as empty whatever the step holds. Otherwise the step is empty only
     * when step id, temperature, water, speed and interval are all 0; uuid is never checked.
     */
    public boolean isEmptyStep() {
        if (m_recipeID <= 0)
            return true;
        else {
            return  (m_stepID == 0 && m_temperature == 0 && m_water == 0 && m_speed == 0 && m_interval == 0);
        }
    }

    public int getUuid() {
        return m_uuid;
    }

    public void setUuid(int m_uuid) {
        this.m_uuid = m_uuid;
    }

    public int getRecipeID() {
        return m_recipeID;
    }

    public void setRecipeID(int m_recipeID) {
        this.m_recipeID = m_recipeID;
    }

    public int getStepID() {
        return m_stepID;
    }

    public void setStepID(int m_stepID) {
        this.m_stepID = m_stepID;
    }

    public int getTemperature() {
        return m_temperature;
    }

    public void setTemperature(int m_temperature) {
        this.m_temperature = m_temperature;
    }

    public int getWater() {
        return m_water;
    }

    public void setWater(int m_water) {
        this.m_water = m_water;
    }

    public int getSpeed() {
        return m_speed;
    }

    public void setSpeed(int m_speed) {
        this.m_speed = m_speed;
    }

    public int getInterval() {
        return m_interval;
    }

    public void setInterval(int m_interval) {
        this.m_interval = m_interval;
    }
}
