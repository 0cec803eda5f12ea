/*
 * Describes one finished coaching session as a serializable record. The constructor supplies the
 * activity type, timestamp, duration, calorie, heart rate, distance and fitness level. Speed,
 * altitude and peak heart-rate figures are filled in only through setters, and a growable list
 * holds location points. The constructor creates that list empty, so addLocations can append
 * straight away.
 */
package com.samsung.accessory.goproviders.sapedometersetting.healthservice.data;

import java.io.Serializable;
import java.util.ArrayList;

public class SAPedometerSettingSCoachingResultRecord implements Serializable{

	private long mTimeStamp = 0;
	private long mDuration = 0;
	private double mCalorie = 0;
	private double mHeartRate = 0;
	private double mDistance = 0;
	private int mFitnessLevel = 0;
	/**
	 * id has no initializer and the constructor never sets it, so it stays 0 until setId is
	 * called.
	 */
	private long id;
	/**
	 * mType starts at -1, but the only constructor overwrites it with its first argument, so -1
	 * remains only if a caller passes it.
	 */
	private int mType = -1;
	private float mAverageSpeed = 0;
	private float mMaxSpeed = 0;
	private double mMaxAltitude = 0;
	private double mMinAltitude = 0;
	private float mMaxHeartRate = 0;
	/**
	 * Serializing the record also serializes this list, so that succeeds only if every element in
	 * it is serializable.
	 */
	private ArrayList<SAPedometerSettingCoachLocation> Locations;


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



	public long getmTimeStamp() {
		return mTimeStamp;
	}

	public void setmTimeStamp(long mTimeStamp) {
		this.mTimeStamp = mTimeStamp;
	}

	public long getmDuration() {
		return mDuration;
	}

	public void setmDuration(long mDuration) {
		this.mDuration = mDuration;
	}

	public double getmCalorie() {
		return mCalorie;
	}

	public void setmCalorie(double mCalorie) {
		this.mCalorie = mCalorie;
	}

	public double getmHeartRate() {
		return mHeartRate;
	}

	public void setmHeartRate(double mHeartRate) {
		this.mHeartRate = mHeartRate;
	}

	public double getmDistance() {
		return mDistance;
	}

	public void setmDistance(double mDistance) {
		this.mDistance = mDistance;
	}

	public int getmFitnessLevel() {
		return mFitnessLevel;
	}

	public void setmFitnessLevel(int mFitnessLevel) {
		this.mFitnessLevel = mFitnessLevel;
	}

	
	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public int getmType() {
		return mType;
	}

	public void setmType(int mType) {
		this.mType = mType;
	}
	

	public float getmMaxHeartRate() {
		return mMaxHeartRate;
	}

	public void setmMaxHeartRate(float mMaxHeartRate) {
		this.mMaxHeartRate = mMaxHeartRate;
	}
	
	

	public ArrayList<SAPedometerSettingCoachLocation> getLocations() {
		return Locations;
	}

	/**
	 * Replaces the list reference without copying it. Passing null makes a later addLocations
	 * throw NullPointerException, and changes made through the caller's own reference also show up
	 * in this record.
	 */
	public void setLocations(ArrayList<SAPedometerSettingCoachLocation> locations) {
		Locations = locations;
	}

	public void addLocations(SAPedometerSettingCoachLocation pSAPedometerSettingCoachLocation)
	{
		this.Locations.add(pSAPedometerSettingCoachLocation);
	}

	@Override
	public String toString() {
		// Leaves out mMaxHeartRate and the location list, so those values never appear in this
		// text.
		return "SCoachingResultRecord [mTimeStamp=" + mTimeStamp
				+ ", mDuration=" + mDuration + ", mCalorie=" + mCalorie
				+ ", mHeartRate=" + mHeartRate + ", mDistance=" + mDistance
				+ ", mFitnessLevel=" + mFitnessLevel + ", id=" + id + ", mType="
				+ mType + ", mAverageSpeed=" + mAverageSpeed + ", mMaxSpeed="
				+ mMaxSpeed + ", mMaxAltitude=" + mMaxAltitude
				+ ", mMinAltitude=" + mMinAltitude + "]";
	}

	/**
	 * Arguments run type first, then timestamp, duration, calorie, heart rate, distance and
	 * fitness level. The speed, altitude and max heart-rate fields keep their 0 defaults.
	 */
	public SAPedometerSettingSCoachingResultRecord(int type,long pmTimeStamp, long pmDuration,
			double pmCalorie, double pmHeartRate, double pmDistance,
			int pmFitnessLevel) {
		super();
		this.mType = type;
		this.mTimeStamp = pmTimeStamp;
		this.mDuration = pmDuration;
		this.mCalorie = pmCalorie;
		this.mHeartRate = pmHeartRate;
		this.mDistance = pmDistance;
		this.mFitnessLevel = pmFitnessLevel;
		
		this.Locations = new  ArrayList<SAPedometerSettingCoachLocation>();
	}

}
