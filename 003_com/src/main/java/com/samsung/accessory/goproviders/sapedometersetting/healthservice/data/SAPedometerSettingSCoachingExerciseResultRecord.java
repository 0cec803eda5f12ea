/*
 * Serializable value holder for one exercise result: an end time, a distance and three int
 * measures, all set together by the constructor and changeable one at a time through setters.
 */
package com.samsung.accessory.goproviders.sapedometersetting.healthservice.data;

import java.io.Serializable;

public class SAPedometerSettingSCoachingExerciseResultRecord implements Serializable{

	/**
	 * These zero initializers are always overwritten, since the single constructor requires all
	 * five values; there is no empty constructor that would leave them in place.
	 */
	private long mEndTime = 0;
	private double mDistance = 0;
	private int mETEtrainingLoadPeak = 0;
	private int mETEmaximalMET = 0;
	private int mETEresourceRecovery = 0;
	
	
	public SAPedometerSettingSCoachingExerciseResultRecord(long mEndTime,
			double mDistance, int mETEtrainingLoadPeak, int mETEmaximalMET,
			int mETEresourceRecovery) {
		super();
		this.mEndTime = mEndTime;
		this.mDistance = mDistance;
		this.mETEtrainingLoadPeak = mETEtrainingLoadPeak;
		this.mETEmaximalMET = mETEmaximalMET;
		this.mETEresourceRecovery = mETEresourceRecovery;
	}

	public long getmEndTime() {
		return mEndTime;
	}

	public void setmEndTime(long mEndTime) {
		this.mEndTime = mEndTime;
	}

	public double getmDistance() {
		return mDistance;
	}

	public void setmDistance(double mDistance) {
		this.mDistance = mDistance;
	}

	public int getmETEtrainingLoadPeak() {
		return mETEtrainingLoadPeak;
	}

	public void setmETEtrainingLoadPeak(int mETEtrainingLoadPeak) {
		this.mETEtrainingLoadPeak = mETEtrainingLoadPeak;
	}

	public int getmETEmaximalMET() {
		return mETEmaximalMET;
	}

	public void setmETEmaximalMET(int mETEmaximalMET) {
		this.mETEmaximalMET = mETEmaximalMET;
	}

	public int getmETEresourceRecovery() {
		return mETEresourceRecovery;
	}

	public void setmETEresourceRecovery(int mETEresourceRecovery) {
		this.mETEresourceRecovery = mETEresourceRecovery;
	}

	/**
	 * Builds one line for logs, labelling the distance as mdst and running most labels straight
	 * into the preceding value, so it is not a format to parse back.
	 */
	@Override
	public String toString() {
		return "SCoachingExerciseResultRecord ," +
				"mEndTime="
				+ mEndTime 
				+ "mdst= "
				+ mDistance
				+ "mETEtrainingLoadPeak = "
				+ mETEtrainingLoadPeak
				+ " mETEmaximalMET= "
				+ mETEmaximalMET
				+ "mETEresourceRecovery= "
				+ mETEresourceRecovery
				+ "]";
	}
}
