/*
 * Holds one sample of a timestamp, walk and run step counts, a distance and a calorie value, and
 * moves it across Android process or component boundaries as a Parcel. Values arrive through the
 * five-value constructor or the setters. writeToParcel flattens them in a fixed order, and CREATOR
 * rebuilds an object through the Parcel constructor, which reads that same order back. No value is
 * checked or derived, so a reader gets exactly what the caller stored.
 */
package com.samsung.accessory.goproviders.sapedometersetting.healthservice.data;

import android.os.Parcel;
import android.os.Parcelable;

public class SAPedometerSettingPedoInfo implements Parcelable {

	private long mTimeStamp;
	private int mWalkStepCount;
	private int mRunStepCount;
	private double mDistance;
	private double mCalory;

	/**
	 * Leaves every field at zero until the setters fill it.
	 */
	public SAPedometerSettingPedoInfo() {
	}

	public SAPedometerSettingPedoInfo(long timeStamp, int walkStepCount,
			int runStepCount, double distance, double calory) {
		mTimeStamp = timeStamp;
		mWalkStepCount = walkStepCount;
		mRunStepCount = runStepCount;
		mDistance = distance;
		mCalory = calory;
	}

	public int getWalkStepCount() {
		return mWalkStepCount;
	}

	public int getRunStepCount() {
		return mRunStepCount;
	}

	public double getDistance() {
		return mDistance;
	}

	public double getCalory() {
		return mCalory;
	}

	public void setTimeStamp(long timeStamp) {
		mTimeStamp = timeStamp;
	}

	public void setWalkStepCount(int walkStepCount) {
		mWalkStepCount = walkStepCount;
	}

	public void setRunStepCount(int runStepCount) {
		mRunStepCount = runStepCount;
	}

	public void setDistance(double distance) {
		mDistance = distance;
	}

	public void setCalory(double calory) {
		mCalory = calory;
	}

	public long getTimeStamp() {
		return mTimeStamp;
	}

	@Override
	public String toString() {
		return "SPedoInfo::: TimeStamp: " + mTimeStamp + " WalkStepCount: "
				+ mWalkStepCount + " RunStepCount :" + mRunStepCount
				+ " Distance: " + mDistance + " Calory :" + mCalory;
	}

	/**
	 * Android looks up this public static CREATOR to unparcel the type; newArray only allocates,
	 * so its slots start null.
	 */
	public static final Creator<SAPedometerSettingPedoInfo> CREATOR = new Creator<SAPedometerSettingPedoInfo>() {
		public SAPedometerSettingPedoInfo createFromParcel(Parcel in) {
			return new SAPedometerSettingPedoInfo(in);
		}

		public SAPedometerSettingPedoInfo[] newArray(int size) {
			return new SAPedometerSettingPedoInfo[size];
		}
	};

	public SAPedometerSettingPedoInfo(Parcel in) {
		readFromParcel(in);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Written as long, int, int, double, double; readFromParcel must read in this exact
		// sequence, since a Parcel holds no field names.
		dest.writeLong(mTimeStamp);
		dest.writeInt(mWalkStepCount);
		dest.writeInt(mRunStepCount);
		dest.writeDouble(mDistance);
		dest.writeDouble(mCalory);
	}

	private void readFromParcel(Parcel in) {
		mTimeStamp = in.readLong();
		mWalkStepCount = in.readInt();
		mRunStepCount = in.readInt();
		mDistance = in.readDouble();
		mCalory = in.readDouble();
	}

}
