/*
 * Holds one user exercise session's end time, duration and calories as a serializable value set by
 * the constructor.
 */
package com.samsung.accessory.goproviders.sapedometersetting.healthservice.data;

import java.io.Serializable;

public class SAPedometerSettingSCoachingUserExercise implements Serializable {

	private long mEndTime = 0;
	private long mDuration = 0;
	private int mCalories = 0;

	public SAPedometerSettingSCoachingUserExercise(long mEndTime, long mDuration,
			int mCalories) {
		super();
		this.mEndTime = mEndTime;
		this.mDuration = mDuration;
		this.mCalories = mCalories;
	}

	public long getmEndTime() {
		return mEndTime;
	}

	public void setmEndTime(long mEndTime) {
		this.mEndTime = mEndTime;
	}

	public long getmDuration() {
		return mDuration;
	}

	/**
	 * Takes an int although the field and the constructor use long, so a duration above
	 * Integer.MAX_VALUE can only arrive through the constructor.
	 */
	public void setmDuration(int mDuration) {
		this.mDuration = mDuration;
	}

	/**
	 * Returns the int calorie count widened to double, so a stored 250 comes back as 250.0.
	 */
	public double getmCalories() {
		return mCalories;
	}

	public void setmCalories(int mCalories) {
		this.mCalories = mCalories;
	}

	@Override
	public String toString() {
		return "SCoachingUserExercise [mEndTime=" + mEndTime + ", mDuration="
				+ mDuration + ", mCalories=" + mCalories + "]";
	}

}
