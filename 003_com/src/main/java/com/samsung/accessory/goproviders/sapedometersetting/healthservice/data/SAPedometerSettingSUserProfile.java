/*
 * Holds a body and unit profile (height, weight, gender, age, birthday, a timestamp, and separate
 * unit codes for distance, weight and height) as a Serializable bean. There is no explicit
 * constructor, so every field starts at 0 and is filled only by its own setter.
 */
package com.samsung.accessory.goproviders.sapedometersetting.healthservice.data;

import java.io.Serializable;

public class SAPedometerSettingSUserProfile    implements Serializable{
	
	/**
	 * Height and weight are bare numbers whose unit is given by mHeightUnit and mWeightUnit;
	 * changing a unit code does not convert the stored value.
	 */
	private float mHeight;
	private float mWeight;
	private int mGender;
	/**
	 * mAge and mBirthday are kept independently; nothing here derives one from the other, so
	 * callers must keep them consistent.
	 */
	private int mAge;
	private int mDistanceUnit;
	private int mWeightUnit;
	private int mHeightUnit;
	private long mBirthday;
	private long mTimeStamp;
	
	public float getmHeight() {
		return mHeight;
	}
	public void setmHeight(float mHeight) {
		this.mHeight = mHeight;
	}
	public float getmWeight() {
		return mWeight;
	}
	public void setmWeight(float mWeight) {
		this.mWeight = mWeight;
	}
	public int getmGender() {
		return mGender;
	}
	public void setmGender(int mGender) {
		this.mGender = mGender;
	}
	public int getmAge() {
		return mAge;
	}
	public void setmAge(int mAge) {
		this.mAge = mAge;
	}
	public int getmDistanceUnit() {
		return mDistanceUnit;
	}
	public void setmDistanceUnit(int mDistanceUnit) {
		this.mDistanceUnit = mDistanceUnit;
	}
	public int getmWeightUnit() {
		return mWeightUnit;
	}
	public void setmWeightUnit(int mWeightUnit) {
		this.mWeightUnit = mWeightUnit;
	}
	public int getmHeightUnit() {
		return mHeightUnit;
	}
	public void setmHeightUnit(int mHeightUnit) {
		this.mHeightUnit = mHeightUnit;
	}
	public long getmBirthday() {
		return mBirthday;
	}
	public void setmBirthday(long mBirthday) {
		this.mBirthday = mBirthday;
	}
	public long getmTimeStamp() {
		return mTimeStamp;
	}
	public void setmTimeStamp(long mTimeStamp) {
		this.mTimeStamp = mTimeStamp;
	}
	

}
