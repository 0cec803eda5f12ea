/*
 * Holds one stress reading, a timestamp and a stress state, and lets Android pass it in a Parcel
 * by writing and reading the two fields in the same fixed order.
 */
package com.samsung.accessory.goproviders.sapedometersetting.healthservice.data;

import android.os.Parcel;
import android.os.Parcelable;

public class SAPedometerSettingStressResultRecord implements Parcelable {
	private long mTimeStamp;
	private int mStressState;

	public long getTimeStamp() {
		return mTimeStamp;
	}

	public int getStressState() {
		return mStressState;
	}

	public void setTimeStamp(long timeStamp) {
		this.mTimeStamp = timeStamp;
	}

	/**
	 * The char argument widens to int, so a state set here is always between 0 and 65535, while
	 * the constructor accepts any int.
	 */
	public void setStressState(char stressState) {
		this.mStressState = stressState;
	}

	@Override
	public String toString() {
		return "SStressResultRecord:::TimeStamp: " + mTimeStamp
				+ "StressState: " + mStressState;
	}

	public SAPedometerSettingStressResultRecord(long mTimeStamp, int mStressState) {
		this.mTimeStamp = mTimeStamp;
		this.mStressState = mStressState;
	}

	public SAPedometerSettingStressResultRecord(Parcel in) {
		readFromParcel(in);
	}


	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order, long then int, must match readFromParcel, or each field is read from the
		// other's bytes.
		dest.writeLong(mTimeStamp);
		dest.writeInt(mStressState);
	}
	
	/**
	 * Called from the constructor to create this object from a parcel.
	 * 
	 */
	private void readFromParcel(Parcel in) {

		mTimeStamp = in.readLong();
		mStressState = in.readInt();
	}

	/**
	 * Android calls this creator to rebuild records, and arrays of them, from a Parcel.
	 */
	public static final Parcelable.Creator<SAPedometerSettingStressResultRecord> CREATOR = new Parcelable.Creator<SAPedometerSettingStressResultRecord>() {
		public SAPedometerSettingStressResultRecord createFromParcel(Parcel in) {
			return new SAPedometerSettingStressResultRecord(in);
		}

		public SAPedometerSettingStressResultRecord[] newArray(int size) {
			return new SAPedometerSettingStressResultRecord[size];
		}
	};
}
