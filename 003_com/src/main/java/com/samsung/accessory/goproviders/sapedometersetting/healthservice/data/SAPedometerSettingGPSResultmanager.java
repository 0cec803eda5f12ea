/*
 * A process-wide store for GPS summary values (timestamp, average and maximum speed, altitude
 * range, distance and calories), shared through the single object that getInstance() returns.
 * Unlike GPSResultmanager, it keeps every measured value as a double and holds no position,
 * current speed or pace. reset() zeroes all seven fields but keeps the same instance.
 */
package com.samsung.accessory.goproviders.sapedometersetting.healthservice.data;

public class SAPedometerSettingGPSResultmanager {

    private long mtimestamp                      = 0;
    /**
     * Created on the first getInstance() call and reused by every later call.
     */
    private static SAPedometerSettingGPSResultmanager sInstance    = null;

    private double mAverageSpeed                  =0;
    private double mMaxSpeed                      =0;
    private double mMaxAltitude                   =0;
    private double mMinAltitude                   =0;
    private double mDistance                      =0;
    private double mCalory                        =0;

    /**
     * The constructor is private so that getInstance() is the only source of instances.
     */
    private SAPedometerSettingGPSResultmanager() {

    }

    public static SAPedometerSettingGPSResultmanager getInstance() {

        if (sInstance == null) {
            sInstance = new SAPedometerSettingGPSResultmanager();
        }

        return sInstance;
    }

    public long getMtimestamp() {
        return mtimestamp;
    }

    public void setMtimestamp(long mtimestamp) {
        this.mtimestamp = mtimestamp;
    }

    public double getmAverageSpeed() {
        return mAverageSpeed;
    }

    public void setmAverageSpeed(double mAverageSpeed) {
        this.mAverageSpeed = mAverageSpeed;
    }

    public double getmMaxSpeed() {
        return mMaxSpeed;
    }

    public void setmMaxSpeed(double mMaxSpeed) {
        this.mMaxSpeed = mMaxSpeed;
    }

    public double getmMaxAltitude() {
        return mMaxAltitude;
    }

    public void setmMaxAltitude(double mMaxAltitude) {
        this.mMaxAltitude = mMaxAltitude;
    }

    public double getmMinAltitude() {
        return mMinAltitude;
    }

    public void setmMinAltitude(double mMinAltitude) {
        this.mMinAltitude = mMinAltitude;
    }

    public double getmDistance() {
        return mDistance;
    }

    public void setmDistance(double mDistance) {
        this.mDistance = mDistance;
    }

    public double getmCalory() {
        return mCalory;
    }

    public void setmCalory(double mCalory) {
        this.mCalory = mCalory;
    }

    /**
     * Sets each field back to the zero its initializer gives, so a reset object reads the same as
     * a new one.
     */
    public void reset() {
        mtimestamp         = 0;
        mAverageSpeed      = 0;
        mMaxSpeed          = 0;
        mMaxAltitude       = 0;
        mMinAltitude       = 0;
        mDistance          = 0;
        mCalory            = 0;
    }
}
