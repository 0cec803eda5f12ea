/*
 * Holds one pedometer result: walk, run and total step counts, distance, calories, speed and a
 * creation time, all stored as given by the seven-argument constructor. Unlike the sample type,
 * distance, calories and speed are floats rather than doubles. The total is a separate field, so
 * nothing here keeps it equal to walk plus run. The creation time is reached through
 * getMtimeCreated and setMtimeCreated.
 */
package com.samsung.accessory.goproviders.sapedometersetting.healthservice.data;

import java.io.Serializable;

public class SAPedometerSettingSPedoResultRecord implements Serializable
{
	private long mtimeCreated;
	private int mWalkStepCount;
	private int mRunStepCount;
	private float mDistance;
	private float mCalory;
	private int mTotalStepCount;
	private float mSpeed;
	

	/**
	 * Argument types run long, int, int, float, float, int, float; for example walk 1200, run 300
	 * and total 1500 are kept as three unrelated values, and a later setmWalkStepCount does not
	 * touch the total.
	 */
	public SAPedometerSettingSPedoResultRecord(long mtimeStamp, int mWalkStepCount, int mRunStepCount,
			float mDistance, float mCalory, int mTotalStepCount, float mSpeed) {
		super();
		// The first argument, named mtimeStamp, becomes mtimeCreated.
		this.mtimeCreated = mtimeStamp;
		this.mWalkStepCount = mWalkStepCount;
		this.mRunStepCount = mRunStepCount;
		this.mDistance = mDistance;
		this.mCalory = mCalory;
		this.mTotalStepCount = mTotalStepCount;
		this.mSpeed = mSpeed;
	}

	@Override
	public String toString() {
		return "SPedoResultRecord [mtimeCreated=" + mtimeCreated
				+ ", mWalkStepCount=" + mWalkStepCount + ", mRunStepCount="
				+ mRunStepCount + ", mDistance=" + mDistance + ", mCalory="
				+ mCalory + ", mTotalStepCount=" + mTotalStepCount
				+ ", mSpeed=" + mSpeed + "]";
	}

	public long getMtimeCreated() {
		return mtimeCreated;
	}

	public void setMtimeCreated(long mtimeStamp) {
		this.mtimeCreated = mtimeStamp;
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

	public float getmDistance() {
		return mDistance;
	}

	public void setmDistance(float mDistance) {
		this.mDistance = mDistance;
	}

	public float getmCalory() {
		return mCalory;
	}

	public void setmCalory(float mCalory) {
		this.mCalory = mCalory;
	}

	public int getmTotalStepCount() {
		return mTotalStepCount;
	}

	public void setmTotalStepCount(int mTotalStepCount) {
		this.mTotalStepCount = mTotalStepCount;
	}

	public float getmSpeed() {
		return mSpeed;
	}

	public void setmSpeed(float mSpeed) {
		this.mSpeed = mSpeed;
	}

	
}
