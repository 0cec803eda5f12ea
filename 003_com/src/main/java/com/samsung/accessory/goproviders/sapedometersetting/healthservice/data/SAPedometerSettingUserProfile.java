/*
 * Carries a user's body and unit settings as seven char fields plus an int activity class, and
 * moves them through an Android Parcel. writeToParcel packs the chars into one array in a fixed
 * order and then writes the int. readFromParcel, called by the Parcel constructor that CREATOR
 * uses, unpacks the same positions in the same order, so the two methods must always be changed
 * together.
 */
package com.samsung.accessory.goproviders.sapedometersetting.healthservice.data;

import android.os.Parcel;
import android.os.Parcelable;

public class SAPedometerSettingUserProfile implements Parcelable {
	private char mHeight;
	private char mWeight;
	private char mGender;
	private char mAge;
	private char mDistanceUnit;
	private char mWeightUnit;
	private char mHeightUnit;
	private int mActivityClass;
	
	public char getHeight() {
		return mHeight;
	}
	public char getWeight() {
		return mWeight;
	}
	public char getGender() {
		return mGender;
	}
	public char getAge() {
		return mAge;
	}
	public char getDistanceUnit() {
		return mDistanceUnit;
	}
	public char getWeightUnit() {
		return mWeightUnit;
	}
	public char getHeightUnit() {
		return mHeightUnit;
	}
	public int getActivityClass() {
		return mActivityClass;
	}
	public void setHeight(char height) {
		this.mHeight = height;
	}
	public void setWeight(char weight) {
		this.mWeight = weight;
	}
	public void setGender(char gender) {
		this.mGender = gender;
	}
	public void setAge(char age) {
		this.mAge = age;
	}
	public void setDistanceUnit(char distanceUnit) {
		this.mDistanceUnit = distanceUnit;
	}
	public void setWeightUnit(char weightUnit) {
		this.mWeightUnit = weightUnit;
	}
	public void setHeightUnit(char heightUnit) {
		this.mHeightUnit = heightUnit;
	}
	public void setActivityClass(int activityClass) {
		this.mActivityClass = activityClass;
	}
	public SAPedometerSettingUserProfile(char height, char weight, char gender,
			char age, char distanceUnit, char weightUnit, char heightUnit,
			int activityClass) {
		this.mHeight = height;
		this.mWeight = weight;
		this.mGender = gender;
		this.mAge = age;
		this.mDistanceUnit = distanceUnit;
		this.mWeightUnit = weightUnit;
		this.mHeightUnit = heightUnit;
		this.mActivityClass = activityClass;
	}
	@Override
	public String toString() {
		return "SUserProfile::: Height: " + mHeight + " Weight: " + mWeight
				+ " Gender: " + mGender + " Age: " + mAge + " DistanceUnit: "
				+ mDistanceUnit + " WeightUnit: " + mWeightUnit
				+ " HeightUnit: " + mHeightUnit + " ActivityClass:" + mActivityClass;
	}
	/**
	 * Leaves every char field at zero and the activity class at 0 until the setters are called.
	 */
	public SAPedometerSettingUserProfile() {

	}
	public SAPedometerSettingUserProfile(Parcel in) {
		readFromParcel(in);
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The array order differs from the field and constructor order: gender is last, at index
		// 6, and age sits at index 2.
		char[] temp = new char[] {mHeight, mWeight, mAge, mDistanceUnit, mWeightUnit, mHeightUnit, mGender };
		// writeCharArray stores the array length before the chars, and readCharArray checks that
		// length against the array it is given.
		dest.writeCharArray(temp);
		dest.writeInt(mActivityClass);
	}
	
	/**
	 * Called from the constructor to create this object from a parcel.
	 * 
	 */
	private void readFromParcel(Parcel in) {

		// The length 7 must equal the size of the array written in writeToParcel;
		// Parcel.readCharArray throws a RuntimeException when the lengths differ.
		char temp[] = new char[7];
        in.readCharArray(temp);
        mHeight = temp[0];
        mWeight = temp[1];
        mAge = temp[2];
        mDistanceUnit = temp[3];
        mWeightUnit = temp[4];
        mHeightUnit = temp[5];
        mGender = temp[6];
        // The int is read only after the char array because that is the order in which it was
        // written.
        mActivityClass = in.readInt();
	}

	public static final Parcelable.Creator<SAPedometerSettingUserProfile> CREATOR = new Parcelable.Creator<SAPedometerSettingUserProfile>() {
		public SAPedometerSettingUserProfile createFromParcel(Parcel in) {
			return new SAPedometerSettingUserProfile(in);
		}

		public SAPedometerSettingUserProfile[] newArray(int size) {
			return new SAPedometerSettingUserProfile[size];
		}
	};
}
