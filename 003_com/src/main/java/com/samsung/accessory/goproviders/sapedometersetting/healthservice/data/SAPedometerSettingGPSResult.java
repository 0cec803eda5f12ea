/*
 * A Serializable result record with the same twelve GPS figures as SAPedometerSettingGPSInfo, but
 * the timestamp is stored as a double and the constructor uses a different order: altitude, speed,
 * total distance, timestamp, calorie, then the seven float values. The fields are package-private
 * and each has a plain getter and setter. The constructor is the only way to create one, since
 * there is no no-argument constructor.
 */
package com.samsung.accessory.goproviders.sapedometersetting.healthservice.data;

import java.io.Serializable;

public class SAPedometerSettingGPSResult implements Serializable{

    double mAltitude;
    double mSpeed;
    double mTotalDistance;
    /**
     * This timestamp is a double, unlike the long in SAPedometerSettingGPSInfo, so copying between
     * the two needs a conversion. A long holds its exact value as a double only up to 2^53.
     */
    double mTimestamp;
    double mCalorie;


    float mMaxAltitude;
    float mMinAltitude;
    float mMaxSpeed;
    float mAverageSpeed;
    float mPace;
    float mAveragePace;
    float mMaxPace;

    public double getmAltitude() {
        return mAltitude;
    }

    public void setmAltitude(double mAltitude) {
        this.mAltitude = mAltitude;
    }

    public double getmSpeed() {
        return mSpeed;
    }

    public void setmSpeed(double mSpeed) {
        this.mSpeed = mSpeed;
    }

    public double getmTotalDistance() {
        return mTotalDistance;
    }

    public void setmTotalDistance(double mTotalDistance) {
        this.mTotalDistance = mTotalDistance;
    }

    public double getmTimestamp() {
        return mTimestamp;
    }

    public void setmTimestamp(double mTimestamp) {
        this.mTimestamp = mTimestamp;
    }

    public double getmCalorie() {
        return mCalorie;
    }

    public void setmCalorie(double mCalorie) {
        this.mCalorie = mCalorie;
    }

    public float getmMaxAltitude() {
        return mMaxAltitude;
    }

    public void setmMaxAltitude(float mMaxAltitude) {
        this.mMaxAltitude = mMaxAltitude;
    }

    public float getmMinAltitude() {
        return mMinAltitude;
    }

    public void setmMinAltitude(float mMinAltitude) {
        this.mMinAltitude = mMinAltitude;
    }

    public float getmMaxSpeed() {
        return mMaxSpeed;
    }

    public void setmMaxSpeed(float mMaxSpeed) {
        this.mMaxSpeed = mMaxSpeed;
    }

    public float getmAverageSpeed() {
        return mAverageSpeed;
    }

    public void setmAverageSpeed(float mAverageSpeed) {
        this.mAverageSpeed = mAverageSpeed;
    }

    public float getmPace() {
        return mPace;
    }

    public void setmPace(float mPace) {
        this.mPace = mPace;
    }

    public float getmAveragePace() {
        return mAveragePace;
    }

    public void setmAveragePace(float mAveragePace) {
        this.mAveragePace = mAveragePace;
    }

    public float getmMaxPace() {
        return mMaxPace;
    }

    public void setmMaxPace(float mMaxPace) {
        this.mMaxPace = mMaxPace;
    }

    /**
     * Five doubles come first, then seven floats, all positional. Putting timestamp and total
     * distance in each other's places still compiles, so callers must follow this exact order.
     */
    public SAPedometerSettingGPSResult(double mAltitude, double mSpeed,
                                       double mTotalDistance, double mTimestamp, double mCalorie,
                                       float mMaxAltitude, float mMinAltitude,
                                       float mMaxSpeed, float mAverageSpeed,float mPace,
                                       float mAveragePace,float mMaxPace) {
        super();
        this.mAltitude = mAltitude;
        this.mSpeed = mSpeed;
        this.mTotalDistance = mTotalDistance;
        this.mTimestamp = mTimestamp;
        this.mCalorie = mCalorie;
        this.mMaxAltitude = mMaxAltitude;
        this.mMinAltitude = mMinAltitude;
        this.mMaxSpeed = mMaxSpeed;
        this.mAverageSpeed = mAverageSpeed;
        this.mPace = mPace;
        this.mAveragePace = mAveragePace;
        this.mMaxPace = mMaxPace;
    }

    /**
     * Log text naming every field with its value.
     */
    @Override
    public String toString() {
        return "SAPedometerSettingGPSResult [mAltitude=" + mAltitude + ", mSpeed=" + mSpeed
                + ", mTotalDistance=" + mTotalDistance + ", mTimestamp=" + mTimestamp
                + ", mCalorie=" + mCalorie + ", mMaxAltitude=" + mMaxAltitude
                + ", mMinAltitude=" + mMinAltitude + ", mMaxSpeed=" + mMaxSpeed
                + ", mAverageSpeed=" + mAverageSpeed + ", mPace=" + mPace + ", mAveragePace="
                + mAveragePace + ", mMaxPace=" + mMaxPace + "]";
    }

}
