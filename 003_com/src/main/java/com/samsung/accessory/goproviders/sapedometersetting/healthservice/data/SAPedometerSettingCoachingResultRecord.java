/*
 * Carries one coaching result (timestamp, duration, calorie, heart rate, distance and fitness
 * level) and lets it pass between Android components through Parcelable. writeToParcel flattens
 * the six fields in a fixed order, and the Parcel constructor reads them back in that same order
 * through readFromParcel, so the two must always change together. CREATOR is the entry point
 * Android calls to rebuild single records and arrays from a Parcel. The other two constructors
 * build records directly.
 */
package com.samsung.accessory.goproviders.sapedometersetting.healthservice.data;

import android.os.Parcel;
import android.os.Parcelable;

public class SAPedometerSettingCoachingResultRecord implements Parcelable{

    private long   mTimeStamp  ;
    private long   mDuration   ;
    private double mCalorie    ;
    private double mHeartRate  ;
    private double mDistance   ;
    private int   mFitnessLevel;

    public long getTimeStamp(){
        return mTimeStamp;
    }
    public long getDuration(){
        return mDuration;
    }
    public double getCalorie(){
        return mCalorie;
    }
    public double getHeartRate(){
        return mHeartRate;
    }
    public double getDistance(){
        return mDistance;
    }
    public int getFitnessLevel(){
        return mFitnessLevel;
    }
    public  void setTimeStamp(long paramTimeStamp){
        mTimeStamp = paramTimeStamp ;
    }
    public  void setDuration (long paramDuration){
        mDuration = paramDuration ;
    }
    public  void setCalorie (double paramCalorie){
        mCalorie = paramCalorie ;
    }
    public  void setHeartRate (double paramHeartRate){
        mHeartRate = paramHeartRate ;
    }
    public  void setDistance (double paramDistance){
        mDistance = paramDistance ;
    }
    public  void setFitnessLevel (int paramFitnessLevel){
        mFitnessLevel= paramFitnessLevel ;
    }

    /**
     * Meant for logging. Labels and values are joined directly, with no separator after each
     * value.
     */
    public String  toString (){
        return  "SCoachingResultRecord:::TimeStamp: "+mTimeStamp+
                "Duration: "+mDuration+ "Calorie :"+mCalorie +
                "HeartRate"+mHeartRate  + "Distance"+mDistance+ "FitnessLevel"+mFitnessLevel;
    }


    public SAPedometerSettingCoachingResultRecord(){
    }
    public SAPedometerSettingCoachingResultRecord(long paramTimeStamp,long paramDuration ,
                                           double paramCalorie, double paramHeartRate,double paramDistance,int paramFitnessLevel){
        mTimeStamp    =   paramTimeStamp  ;
        mDuration     =   paramDuration   ;
        mCalorie      =   paramCalorie    ;
        mHeartRate    =   paramHeartRate  ;
        mDistance     =   paramDistance   ;
        mFitnessLevel =   paramFitnessLevel;
    }


    /**
     * No file descriptors are written, so the content flags are 0.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here is long, long, double, double, double, int. readFromParcel must read the
        // same types in the same order, or every later field is misread.
        dest.writeLong(mTimeStamp);
        dest.writeLong(mDuration);
        dest.writeDouble(mCalorie);
        dest.writeDouble(mHeartRate);
        dest.writeDouble(mDistance);
        dest.writeInt(mFitnessLevel);
    }
    /**
     * Android's Parcelable contract needs this public static CREATOR field to rebuild the record
     * from a Parcel.
     */
    public static final Creator<SAPedometerSettingCoachingResultRecord> CREATOR = new Creator<SAPedometerSettingCoachingResultRecord>() {
        @Override
        public SAPedometerSettingCoachingResultRecord createFromParcel(Parcel dest){
            return new SAPedometerSettingCoachingResultRecord(dest);
        }

        @Override
        public SAPedometerSettingCoachingResultRecord[] newArray(int size) {
            return new SAPedometerSettingCoachingResultRecord[size];
        }
    };

    /**
     * Used by CREATOR. It reads the six fields starting at the Parcel's current read position.
     */
    public SAPedometerSettingCoachingResultRecord(Parcel in){
        readFromParcel(in);
    }
    private void readFromParcel(Parcel in){
        mTimeStamp   = in.readLong();
        mDuration    = in.readLong();
        mCalorie     = in.readDouble();
        mHeartRate   = in.readDouble();
        mDistance    = in.readDouble();
        mFitnessLevel= in.readInt();
    }
}
