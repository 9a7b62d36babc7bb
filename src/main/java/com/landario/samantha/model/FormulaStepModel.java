/*
 * Holds one step of a pour formula: a label, an amount of water, a pour speed, a time interval and
 * a step position, with getters, setters and a debug dump to the log. A step can be built by the
 * no-argument constructor plus setters, by the three-value constructor or the static of factory
 * (both go through set), or by the labelled constructor, which assigns the fields directly.
 */
package com.landario.samantha.model;

import com.library.android_common.util.LogUtil;

public class FormulaStepModel {

    String label = "";
    public int waterUsed = 0;
    public int pourSpeed = 0;
    private int stepIndex = 0;
    public long interval = 0;

    public FormulaStepModel() {}

    public FormulaStepModel(int water, int speed, long interval) {
        set(water, speed, interval);
    }

    /**
     * Assigns fields directly instead of calling set, and widens the int interval to long;
     * stepIndex stays 0, as it does in every constructor.
     */
    public FormulaStepModel(String _label, int _waterUsed, int _pourSpeed, int _Interval) {
        label = _label;
        waterUsed = _waterUsed;
        pourSpeed = _pourSpeed;
        interval = _Interval;
    }

    public void println_d() {
        println_d(FormulaStepModel.class);
    }

    /**
     * Logs under the given class tag. getLabel feeds String.concat, so a label set to null throws
     * here.
     */
    public void println_d(Class<?> c) {
        LogUtil.d(c, " Label : ".concat(getLabel()));
        LogUtil.d(c, " Interval : " + getInterval());
        LogUtil.d(c, " PourSpeed : " + getPourSpeed());
        LogUtil.d(c, " WaterUsed : " + getWaterUsed());
        LogUtil.d(c, "------------------------------------------------- \n");
    }

    public void set(int water, int speed, long interval) {
        setWaterUsed(water);
        setPourSpeed(speed);
        setInterval(interval);
    }

    public static FormulaStepModel of(int water, int speed, long interval) {
        FormulaStepModel step = new FormulaStepModel();
        step.set(water, speed, interval);
        return step;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getWaterUsed() {
        return waterUsed;
    }

    public void setWaterUsed(int waterUsed) {
        this.waterUsed = waterUsed;
    }

    public int getPourSpeed() {
        return pourSpeed;
    }

    public void setPourSpeed(int pourSpeed) {
        this.pourSpeed = pourSpeed;
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public long getInterval() {
        return interval;
    }

    public int getStepIndex() {
        return stepIndex;
    }

    public void setStepIndex(int stepIndex) {
        this.stepIndex = stepIndex;
    }
}
