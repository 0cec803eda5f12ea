/*
 * Pairs a stress state code with its timestamp as a Serializable record; the constructor sets
 * both, and each setter can replace one on its own.
 */
package com.samsung.accessory.goproviders.sapedometersetting.healthservice.data;

import java.io.Serializable;

public class SAPedometerSettingSStressResultRecord  implements Serializable
{

	public int getmStressState() {
		return mStressState;
	}

	public void setmStressState(int mStressState) {
		this.mStressState = mStressState;
	}

	private int mStressState;
	private long mTimeStamp;

	@Override
	public String toString() {
		return "SStressResultRecord [mStressState=" + mStressState
				+ ", mTimeStamp=" + mTimeStamp + "]";
	}

	/**
	 * Both values are stored unchecked; super() only runs Object's constructor.
	 */
	public SAPedometerSettingSStressResultRecord(int mStressState, long mTimeStamp) {
		super();
		this.mStressState = mStressState;
		this.mTimeStamp = mTimeStamp;
	}

	public long getmTimeStamp() {
		return mTimeStamp;
	}

	public void setmTimeStamp(long mTimeStamp) {
		this.mTimeStamp = mTimeStamp;
	}
}
