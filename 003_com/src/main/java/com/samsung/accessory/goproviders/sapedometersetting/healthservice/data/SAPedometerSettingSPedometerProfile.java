/*
 * Stores a goal value and its timestamp; with only the default constructor, both stay 0 until
 * their setters run.
 */
package com.samsung.accessory.goproviders.sapedometersetting.healthservice.data;

import java.io.Serializable;

public class SAPedometerSettingSPedometerProfile  implements Serializable
{
	private int mGoal;
	/**
	 * Package-private, so classes in this package can read or write it directly, bypassing the
	 * accessors.
	 */
	long mTimeStamp;
	
	public int getmGoal() {
		return mGoal;
	}
	public void setmGoal(int mGoal) {
		this.mGoal = mGoal;
	}
	public long getmTimeStamp() {
		return mTimeStamp;
	}
	public void setmTimeStamp(long mTimeStamp) {
		this.mTimeStamp = mTimeStamp;
	}
	@Override
	public String toString() {
		return "SPedometerProfile [mGoal=" + mGoal + ", mTimeStamp="
				+ mTimeStamp + "]";
	}
	
	
}
