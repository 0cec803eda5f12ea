/*
 * A Serializable value holder for one exercise: an end time, a duration, an int training-load peak
 * and a calorie total, all set by the constructor and each changeable through its setter.
 */
package com.samsung.accessory.goproviders.sapedometersetting.healthservice.data;

import java.io.Serializable;

public class SAPedometerSettingEnergyExercise implements Serializable {

    private long mEndTime;
    private long mDuration;
    private int mETEtrainingLoadPeak;
    private double mCalories;

    /**
     * There is no no-argument constructor, so every instance must be given all four values up
     * front.
     */
    public SAPedometerSettingEnergyExercise(long mEndTime, long mDuration,
            int mETEtrainingLoadPeak , double mCalories) {
        super();
        this.mEndTime = mEndTime;
        this.mDuration = mDuration;
        this.mETEtrainingLoadPeak = mETEtrainingLoadPeak;
        this.mCalories = mCalories;
    }

    public long getmEndTime() {
        return mEndTime;
    }

    public void setmEndTime(long mEndTime) {
        this.mEndTime = mEndTime;
    }

    public long getmDuration() {
        return mDuration;
    }

    public void setmDuration(long mDuration) {
        this.mDuration = mDuration;
    }

    public int getmETEtrainingLoadPeak() {
        return mETEtrainingLoadPeak;
    }

    public void setmETEtrainingLoadPeak(int mETEtrainingLoadPeak) {
        this.mETEtrainingLoadPeak = mETEtrainingLoadPeak;
    }

    public double getmCalories() {
        return mCalories;
    }

    public void setmCalories(double mCalories) {
        this.mCalories = mCalories;
    }

    /**
     * Log text listing all four fields, with the calorie value last under its own short label.
     */
    @Override
    public String toString() {
        return "EnergyExercise [mEndTime=" + mEndTime + ", mDuration=" + mDuration
                + ", mETEtrainingLoadPeak=" + mETEtrainingLoadPeak + ", mcli ="+mCalories + "]";
    }
}
