/*
 * A Serializable snapshot of GPS workout figures at one timestamp. Total distance, current speed,
 * altitude and calorie are doubles; altitude range, maximum and average speed, and current,
 * average and maximum pace are floats. The twelve-argument constructor fills every field at once,
 * and each field also has its own getter and setter.
 */
package com.samsung.accessory.goproviders.sapedometersetting.healthservice.data;

import java.io.Serializable;

public class SAPedometerSettingGPSInfo implements Serializable{

    /**
     * These fields have no access modifier, so code in the same package can read and write them
     * without the accessors. None is transient, so default serialization writes all twelve.
     */
    long   mTimestamp;
    double mTotalDistance;
    double mSpeed;
    double mAltitude;
    double mCalorie;
    float mMaxAltitude;
    float mMinAltitude;
    float mMaxSpeed;
    float mAverageSpeed;
    float mPace;
    float mAveragePace;
    float mMaxPace;

    /**
     * The arguments are positional and many share a type: a long, four doubles, then seven floats.
     * Swapping two of the same type still compiles, so keep the float order as maxAltitude,
     * minAltitude, maxSpeed, averageSpeed, pace, averagePace, maxPace.
     */
    public SAPedometerSettingGPSInfo(long timestamp, double totalDistance, double speed, double altitude,
                              double calorie, float maxAltitude, float minAltitude, float maxSpeed, float averageSpeed,float pace,float averagePace,float maxPace) {
        super();
        this.mTimestamp     = timestamp;
        this.mTotalDistance = totalDistance;
        this.mSpeed         = speed;
        this.mAltitude      = altitude;
        this.mCalorie       = calorie;
        this.mMaxAltitude   = maxAltitude;
        this.mMinAltitude   = minAltitude;
        this.mMaxSpeed      = maxSpeed;
        this.mAverageSpeed  = averageSpeed;
        this.mPace          = pace;
        this.mAveragePace   = averagePace;
        this.mMaxPace       = maxPace;
    }

    public long getmTimestamp() {
        return mTimestamp;
    }

    public void setmTimestamp(long mTimestamp) {
        this.mTimestamp = mTimestamp;
    }

    public double getmTotalDistance() {
        return mTotalDistance;
    }

    public void setmTotalDistance(double mTotalDistance) {
        this.mTotalDistance = mTotalDistance;
    }

    public double getmSpeed() {
        return mSpeed;
    }

    public void setmSpeed(double mSpeed) {
        this.mSpeed = mSpeed;
    }

    public double getmAltitude() {
        return mAltitude;
    }

    public void setmAltitude(double mAltitude) {
        this.mAltitude = mAltitude;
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

    public void setmMaxPace(float mMaxPace){
        this.mMaxPace = mMaxPace;
    }

    /**
     * Log text naming every field with its value.
     */
    @Override
    public String toString() {
        return "SAPedometerSettingGPSInfo [mTimestamp=" + mTimestamp + ", mTotalDistance=" + mTotalDistance
                + ", mSpeed=" + mSpeed + ", mAltitude=" + mAltitude + ", mCalorie=" + mCalorie + ", mMaxAltitude="
                + mMaxAltitude + ", mMinAltitude=" + mMinAltitude + ", mMaxSpeed=" + mMaxSpeed + ", mAverageSpeed="
                + mAverageSpeed + ", mPace=" + mPace + ", mAveragePace=" + mAveragePace + ", mMaxPace=" + mMaxPace
                + "]";
    }

}
