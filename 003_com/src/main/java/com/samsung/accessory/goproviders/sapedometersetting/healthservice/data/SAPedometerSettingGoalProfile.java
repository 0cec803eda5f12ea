/*
 * A Serializable pair of a goal count and the timestamp it belongs to. The goal field is private
 * but the timestamp field is package-private, and both start at zero.
 */
package com.samsung.accessory.goproviders.sapedometersetting.healthservice.data;

import java.io.Serializable;

public class SAPedometerSettingGoalProfile implements Serializable {

    private int mGoal;
    long mTimeStamp;

    public int getmGoal() {
        return mGoal;
    }

    public void setmGoal(int mGoal) {
        this.mGoal = mGoal;
    }

    public long getmTimeStamp() {
        return mTimeStamp;
    }

    public void setmTimeStamp(long mTimeStamp) {
        this.mTimeStamp = mTimeStamp;
    }

    @Override
    public String toString() {
        return "SPedometerProfile [mGoal=" + mGoal + ", mTimeStamp=" + mTimeStamp + "]";
    }

}
