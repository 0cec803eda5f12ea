/*
 * Holds one GPS sample for an exercise: timestamp, total/incline/decline distance, speed,
 * altitude, longitude, latitude, consumed calories and the exercise id. The no-argument
 * constructor zeroes the values and the setters fill them in one by one, while the second
 * constructor copies them from a LocationMonitorResult in one step.
 * SAPedometerSettingGpsDataHelper stores these objects in lists keyed by exercise id.
 */
package com.samsung.accessory.goproviders.sapedometersetting.gps;

import android.util.Log;

import com.samsung.location.monitor.LocationMonitorResult;

public class SAPedometerSettingGPSDbData {
    private static final String TAG = SAPedometerSettingGPSDbData.class.getSimpleName();
    private long mTimeStamp;
    private float mTotalDistance;
    private float mCurrentSpeed;
    private double mCurrentAltitude;
    private float mInclineDistance;
    private float mDeclineDistance;
    private double mLongitude;
    private double mLatitude;
    private double mConsumedCalories;
    private long mExecID;

    public long getTimeStamp() {
        return mTimeStamp;
    }

    public void setTimeStamp(long mTimeStamp) {
        this.mTimeStamp = mTimeStamp;
    }

    public float getInclineDistance() {
        return mInclineDistance;
    }

    public float getDeclineDistance() {
        return mDeclineDistance;
    }

    public double getLongitude() {
        return mLongitude;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public void setInclineDistance(float inclineDistance) {
        mInclineDistance = inclineDistance;
    }

    public void setDeclineDistance(float declineDistance) {
        mDeclineDistance = declineDistance;
    }

    public void setLongitude(double longitude) {
        mLongitude = longitude;
    }

    public void setLatitude(double latitude) {
        mLatitude = latitude;
    }

    public float getTotalDistance() {
        return mTotalDistance;
    }

    public float getCurrentSpeed() {
        return mCurrentSpeed;
    }

    public double getCurrentAltitude() {
        return mCurrentAltitude;
    }

    public void setTotalDistance(float totalDistance) {
        mTotalDistance = totalDistance;
    }

    public void setCurrentSpeed(float currentSpeed) {
        mCurrentSpeed = currentSpeed;
    }

    public void setCurrentAltitude(double currentAltitude) {
        mCurrentAltitude = currentAltitude;
    }

    /**
     * Zeroes every value field; mExecID is not assigned here but is still 0 as a Java field
     * default.
     */
    public SAPedometerSettingGPSDbData() {
        mTimeStamp = 0;
        mTotalDistance = 0;
        mCurrentSpeed = 0;
        mCurrentAltitude = 0;
        mInclineDistance = 0;
        mDeclineDistance = 0;
        mLongitude = 0;
        mLatitude = 0;
        mConsumedCalories = 0;

    }

    public long getExecID() {
        return mExecID;
    }

    /**
     * Takes an int that is widened into the long field, so only ids in int range can be set this
     * way; the LocationMonitorResult constructor accepts a full long id.
     */
    public void setExecID(int mExecID) {
        this.mExecID = mExecID;
    }

    /**
     * If locationMonitorResult is null, nothing is assigned: every field, including mExecID, stays
     * 0 and the execId argument is dropped.
     */
    public SAPedometerSettingGPSDbData(LocationMonitorResult locationMonitorResult, long execId) {
        Log.d(TAG, "INNNER GPSInfo");
        if (locationMonitorResult != null) {
            mExecID = execId;
            // Distance totals and calories come from the result itself, so they are filled even
            // when the result has no location.
            mTotalDistance = locationMonitorResult.totalDistance;
            mInclineDistance = locationMonitorResult.inclineDistance;
            mDeclineDistance = locationMonitorResult.declineDistance;
            mConsumedCalories = locationMonitorResult.consumedCalorie;
            // Time, speed, coordinates and altitude need a location; without one they stay 0 while
            // the totals above are still set.
            if (locationMonitorResult.location != null) {
                mTimeStamp = locationMonitorResult.location.getTime();
                mCurrentSpeed = locationMonitorResult.location.getSpeed();
                mLongitude = locationMonitorResult.location.getLongitude();
                mLatitude = locationMonitorResult.location.getLatitude();
                mCurrentAltitude = locationMonitorResult.location.getAltitude();
            }
        }
    }

    public double getmConsumedCalories() {
        return mConsumedCalories;
    }

    public void setmConsumedCalories(double mConsumedCalories) {
        this.mConsumedCalories = mConsumedCalories;
    }

    /**
     * Prints every field, including mExecID and calories, under the label GPSDbData.
     */
    @Override
    public String toString() {
        return "GPSDbData [mTimeStamp=" + mTimeStamp + ", mTotalDistance=" + mTotalDistance
                + ", mCurrentSpeed=" + mCurrentSpeed + ", mCurrentAltitude=" + mCurrentAltitude
                + ", mInclineDistance=" + mInclineDistance + ", mDeclineDistance="
                + mDeclineDistance + ", mConsumedCalories=" + mConsumedCalories + ", mLongitude="
                + mLongitude + ", mLatitude=" + mLatitude + ", mExecID=" + mExecID + "]";
    }

}
