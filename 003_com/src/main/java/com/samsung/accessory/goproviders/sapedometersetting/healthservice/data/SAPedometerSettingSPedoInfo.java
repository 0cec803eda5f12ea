/*
 * Carries one pedometer sample: a timestamp, separate walking and running step counts, and
 * distance and calorie totals as doubles. The constructor fills all five fields, and each accessor
 * reads or replaces one of them. No total is derived, so a caller that wants total steps must add
 * the walk and run counts itself, for example 800 plus 200 gives 1000.
 */
package com.samsung.accessory.goproviders.sapedometersetting.healthservice.data;

import java.io.Serializable;

public class SAPedometerSettingSPedoInfo  implements Serializable {
	
	private long mTimeStamp;
	private int mWalkStepCount;
	private int mRunStepCount;
	private double mDistance;
	private double mCalory;
	
	/**
	 * Order is timestamp, walk steps, run steps, distance, calories; the two int counts, or the
	 * two doubles, can be swapped without a compile error.
	 */
	public SAPedometerSettingSPedoInfo(long timeStamp, int walkStepCount,
			int runStepCount, double distance, double calory) {
		super();
		this.mTimeStamp = timeStamp;
		this.mWalkStepCount = walkStepCount;
		this.mRunStepCount = runStepCount;
		this.mDistance = distance;
		this.mCalory = calory;
	}

	public long getmTimeStamp() {
		return mTimeStamp;
	}

	public void setmTimeStamp(long mTimeStamp) {
		this.mTimeStamp = mTimeStamp;
	}

	public int getmWalkStepCount() {
		return mWalkStepCount;
	}

	public void setmWalkStepCount(int mWalkStepCount) {
		this.mWalkStepCount = mWalkStepCount;
	}

	public int getmRunStepCount() {
		return mRunStepCount;
	}

	public void setmRunStepCount(int mRunStepCount) {
		this.mRunStepCount = mRunStepCount;
	}

	public double getmDistance() {
		return mDistance;
	}

	public void setmDistance(double mDistance) {
		this.mDistance = mDistance;
	}

	public double getmCalory() {
		return mCalory;
	}

	public void setmCalory(double mCalory) {
		this.mCalory = mCalory;
	}



	@Override
	public String toString() {
		return "SPedoInfo [mTimeStamp=" + mTimeStamp + ", mWalkStepCount="
				+ mWalkStepCount + ", mRunStepCount=" + mRunStepCount
				+ ", mDistance=" + mDistance + ", mCalory=" + mCalory + "]";
	}
	
}
