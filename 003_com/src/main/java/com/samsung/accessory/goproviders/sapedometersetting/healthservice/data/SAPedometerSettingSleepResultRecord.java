/*
 * Parcelable counterpart of a sleep result: start time, end time and an efficiency as a double.
 * writeToParcel emits the two longs and then the double. readFromParcel, reached through CREATOR,
 * reads them back in that same order. A new field must be added at the same position in both
 * methods.
 */
package com.samsung.accessory.goproviders.sapedometersetting.healthservice.data;

import android.os.Parcel;
import android.os.Parcelable;

public class SAPedometerSettingSleepResultRecord  implements Parcelable
{
	
	private long mStartTime, mEndTime;
	private double mEfficiency;
	
	public long getStartTime() {
		return mStartTime;
	}
	public long getEndTime() {
		return mEndTime;
	}
	public double getEfficiency() {
		return mEfficiency;
	}
	
	public void setStartTime(long mStartTime) {
		this.mStartTime = mStartTime;
	}
	public void setEndTime(long mEndTime) {
		this.mEndTime = mEndTime;
	}
	public void setEfficiency(double mEfficiency) {
		this.mEfficiency = mEfficiency;
	}

	@Override
	public String toString() {
		return "SSleepResultRecord:::StartTime: " + mStartTime + "EndTime: " + mEndTime + "Efficiency: " + mEfficiency;
		}
	
	
	public SAPedometerSettingSleepResultRecord(long mStartTime, long mEndTime, double mEfficiency) {
		this.mStartTime = mStartTime;
		this.mEndTime = mEndTime;
		this.mEfficiency = mEfficiency;
	}
	
	
	/**
	 * Package-private, so code outside this package gets instances from CREATOR or the public
	 * three-argument constructor.
	 */
	SAPedometerSettingSleepResultRecord(Parcel in)
	{
		readFromParcel(in);
	}

	@Override
	public int describeContents() {
		// 0 declares that the parcel holds no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(mStartTime);
		dest.writeLong(mEndTime);
		dest.writeDouble(mEfficiency);
	}
	
	public static final Parcelable.Creator<SAPedometerSettingSleepResultRecord> CREATOR = new Parcelable.Creator<SAPedometerSettingSleepResultRecord>() {
		
		//create parcelable object
		@Override
		public SAPedometerSettingSleepResultRecord createFromParcel(Parcel source) {
			return new SAPedometerSettingSleepResultRecord(source);  //using parcelable constructor
		}

		@Override
		public SAPedometerSettingSleepResultRecord[] newArray(int size) {
			return new SAPedometerSettingSleepResultRecord[size];
		}
	};
	private void readFromParcel(Parcel in) {
		mStartTime = in.readLong();
		mEndTime = in.readLong();
		// Writing start 1000, end 5000 and efficiency 0.85 and then reading gives back those three
		// values, but only because the reads follow the write order exactly.
		mEfficiency = in.readDouble();
	}

}
