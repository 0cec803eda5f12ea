/*
 * Carries one sleep status character at a timestamp and can cross Android component or process
 * boundaries as a Parcelable. writeToParcel writes the timestamp and then the status.
 * readFromParcel, reached through CREATOR and the Parcel constructor, reads them back in the same
 * order. The two must stay in step, because a Parcel is read by position.
 */
package com.samsung.accessory.goproviders.sapedometersetting.healthservice.data;

import android.os.Parcel;
import android.os.Parcelable;

public class SAPedometerSettingSleepInfo implements Parcelable {
	
	private long mTimeStamp;
	private char mStatus;
	
	public long getTimeStamp() {
		return mTimeStamp;
	}
	public char getStatus() {
		return mStatus;
	}
	public void setTimeStamp(long mTimeStamp) {
		this.mTimeStamp = mTimeStamp;
	}
	public void setStatus(char mStatus) {
		this.mStatus = mStatus;
	}
	
	@Override
	public String toString() {
		return "SSleepInfo:::TimeStamp: " + mTimeStamp + "Status: " + mStatus;
	}
	
	
	public SAPedometerSettingSleepInfo(long timeStamp, char status)
	{
		this.mTimeStamp = timeStamp;
		this.mStatus = status;		
	}
	
	
	/**
	 * It delegates to readFromParcel, so the read order lives in one place that CREATOR reuses.
	 */
	public SAPedometerSettingSleepInfo(Parcel in)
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
		dest.writeLong(mTimeStamp);
		char[] temp = new char[1];
		temp[0] = mStatus;
		// writeCharArray also writes the array length first, which createCharArray consumes when
		// reading.
		dest.writeCharArray(temp);
	}

	public static final Parcelable.Creator<SAPedometerSettingSleepInfo> CREATOR = new Parcelable.Creator<SAPedometerSettingSleepInfo>() {


		@Override
		public SAPedometerSettingSleepInfo createFromParcel(Parcel source) {
			return new SAPedometerSettingSleepInfo(source);  //using parcelable constructor
		}

		@Override
		public SAPedometerSettingSleepInfo[] newArray(int size) {
			return new SAPedometerSettingSleepInfo[size];
		}
	};
	private void readFromParcel(Parcel in) {
		mTimeStamp = in.readLong();
		// status is written as a one-element char array
		char[] temp = in.createCharArray();
		// A null or empty array leaves mStatus as the char 0 instead of throwing.
		mStatus = (temp != null && temp.length > 0) ? temp[0] : 0;
	}
}
