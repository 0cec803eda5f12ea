/*
 * Pairs one heart-rate value with its timestamp as a Serializable record; the setters can replace
 * either value on its own.
 */
package com.samsung.accessory.goproviders.sapedometersetting.healthservice.data;

import java.io.Serializable;

public class SAPedometerSettingSHeartRateResultRecord  implements Serializable
{
	private long mTimeStamp;
	private int mHeartRateResultRecord;
	
	/**
	 * Both values are stored as given, with no range check, so a zero or negative reading is kept
	 * as it is.
	 */
	public SAPedometerSettingSHeartRateResultRecord(long mTimeStamp, int mHeartRateResultRecord) {
		this.mTimeStamp = mTimeStamp;
		this.mHeartRateResultRecord = mHeartRateResultRecord;
	}

	public long getmTimeStamp() {
		return mTimeStamp;
	}

	public void setmTimeStamp(long mTimeStamp) {
		this.mTimeStamp = mTimeStamp;
	}

	public int getmHeartRateResultRecord() {
		return mHeartRateResultRecord;
	}

	public void setmHeartRateResultRecord(int mHeartRateResultRecord) {
		this.mHeartRateResultRecord = mHeartRateResultRecord;
	}

	@Override
	public String toString() {
		return "SHeartRateResultRecord [mTimeStamp=" + mTimeStamp
				+ ", mHeartRateResultRecord=" + mHeartRateResultRecord + "]";
	}
	
	
}
