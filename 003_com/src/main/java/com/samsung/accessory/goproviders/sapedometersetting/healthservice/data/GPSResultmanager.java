/*
 * Holds one process-wide set of GPS workout figures: position, current speed and pace, averages
 * and extremes, distance, calories and a timestamp. Callers get the object from getInstance(),
 * write fields with the setters and read them back with the getters, so every caller sees the same
 * values. reset() puts all fourteen value fields back to zero, which matches the state of a fresh
 * object.
 */
package com.samsung.accessory.goproviders.sapedometersetting.healthservice.data;

public class GPSResultmanager {

    private long mtimestamp                      = 0;
    /**
     * The single shared instance. It is created on the first getInstance() call and reused after
     * that.
     */
    private static GPSResultmanager sInstance    = null;

    private float mAverageSpeed                  =0.0f;
    private float  mMaxSpeed                     =0.0f;
    private float mMaxAltitude                   =0.0f;
    private float mMinAltitude                   =0.0f;
    /**
     * Distance and calories are doubles while the other aggregates are floats, so these float
     * literals widen to double with no loss.
     */
    private double mDistance                     =0.0f;
    private double mCalory                       =0.0f;
    private  double  mLongitude                  = 0.0;
    /**
     * This field has no initializer, but Java starts it at 0.0, the same as the pace fields below.
     * That keeps reset() and a fresh object in the same state.
     */
    private  double  mAltitude                   ;
    private double   mLatitude                   =0.0;
    private float    mSpeed                      = 0.0f;
    private float    mPace                       ;
    private float    mAveragePace                ;
    private float    mMaxPace                    ;

    public double getmLongitude() {
        return mLongitude;
    }

    public void setmLongitude(double mLongitude) {
        this.mLongitude = mLongitude;
    }

    public double getmLatitude() {
        return mLatitude;
    }

    public void setmLatitude(double mLatitude) {
        this.mLatitude = mLatitude;
    }

    public float getmSpeed() {
        return mSpeed;
    }

    public void setmSpeed(float mSpeed) {
        this.mSpeed = mSpeed;
    }

    public double getmAltitude() {
        return mAltitude;
    }

    public void setmAltitude(double mAltitude) {
        this.mAltitude = mAltitude;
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
     * The constructor is private so that instances come only from getInstance().
     */
    private GPSResultmanager() {

    }

    public static GPSResultmanager getInstance() {

        // The first call creates the object and later calls return that same object, so values
        // written through one reference show through every other reference.
        if (sInstance == null) {
            sInstance = new GPSResultmanager();
        }

        return sInstance;
    }

    public long getMtimestamp() {
        return mtimestamp;
    }

    public void setMtimestamp(long mtimestamp) {
        this.mtimestamp = mtimestamp;
    }

    public float getmAverageSpeed() {
        return mAverageSpeed;
    }

    public void setmAverageSpeed(float mAverageSpeed) {
        this.mAverageSpeed = mAverageSpeed;
    }

    public float getmMaxSpeed() {
        return mMaxSpeed;
    }

    public void setmMaxSpeed(float mMaxSpeed) {
        this.mMaxSpeed = mMaxSpeed;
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
     * Clears every field, including position and timestamp, but keeps the same instance, so
     * references held elsewhere now see the zeroed values.
     */
    public void reset() {
        mtimestamp         = 0;
        mAverageSpeed      =0.0f;
        mMaxSpeed          =0.0f;
        mMaxAltitude       =0.0f;
        mMinAltitude       =0.0f;
        mDistance          =0.0f;
        mCalory            =0.0f;
        mLongitude         = 0.0;
        mAltitude          =0.0;
        mLatitude          =0.0;
        mSpeed             =0.0f;
        mPace              =0.0f;
        mAveragePace       =0.0f;
        mMaxPace           =0.0f;
    }
}
