/*
 * Holds one running session's end time, duration, distance and peak training load as a
 * serializable value. The constructor sets all four, and setters can change them afterwards.
 */
package com.samsung.accessory.goproviders.sapedometersetting.healthservice.data;

import java.io.Serializable;

public class SAPedometerSettingSCoachingRunningExercise implements Serializable {

	private long mEndTime = 0;
	/**
	 * Duration is an int here, unlike the long durations in the other coaching records, so a value
	 * above Integer.MAX_VALUE cannot be stored.
	 */
	private int mDuration = 0;
	private double mDistance = 0;
	private int mETEtraningLoadPeak = 0;

	public SAPedometerSettingSCoachingRunningExercise(long mEndTime,
			int mDuration, double mDistance, int METEtraningLoadPeak) {
		super();
		this.mEndTime = mEndTime;
		this.mDuration = mDuration;
		this.mDistance = mDistance;
		this.mETEtraningLoadPeak = METEtraningLoadPeak;
	}

	public int getmDuration() {
		return mDuration;
	}

	public void setmDuration(int mDuration) {
		this.mDuration = mDuration;
	}

	public double getmDistance() {
		return mDistance;
	}

	public void setmDistance(double mDistance) {
		this.mDistance = mDistance;
	}

	public long getmEndTime() {
		return mEndTime;
	}

	public void setmEndTime(long mDate) {
		this.mEndTime = mDate;
	}

	public int getmETEtraningLoadPeak() {
		return mETEtraningLoadPeak;
	}

	public void setmETEtraningLoadPeak(int mETEtraningLoadPeak) {
		this.mETEtraningLoadPeak = mETEtraningLoadPeak;
	}

	@Override
	public String toString() {
		// Labels the distance as mdst rather than by its field name, so a search for mDistance in
		// this text will not match.
		return "SCoachingRunningExercise [mEndTime=" + mEndTime
				+ ", mDuration=" + mDuration + ", mdst="
				+ mDistance + ", mETEtraningLoadPeak=" + mETEtraningLoadPeak
				+ "]";
	}

}
