/*
 * Holds one snapshot of coaching state as plain Serializable fields. The eleven-argument
 * constructor copies each argument into its field, and each getter/setter pair reads or overwrites
 * one field with no checks and no derived values. Times and dates are longs and levels and
 * counters are ints. mMaxMET is also a long, so a fractional value must be scaled or truncated
 * before it is passed in. toString renders every field for logging.
 */
package com.samsung.accessory.goproviders.sapedometersetting.healthservice.data;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java computes one from the class shape; adding, removing or
 * retyping a field changes it and makes earlier serialized instances unreadable.
 */
public class SAPedometerSettingSCoachingVars implements Serializable
{
	/**
	 * These zero initializers are always overwritten, because the only constructor assigns every
	 * field.
	 */
	private int mAC = 0;
	private int mMaxHr = 0;
	private long mMaxMET = 0;
	private int mResourceRecovery = 0;
	private long mStartDate = 0;
	private int mTrainingLevel = 0;
	private long mLastTrainingLevelUpdate = 0;
	/**
	 * mPreviousTrainingLevel and mPreviousToPreviousTrainingLevel are independent fields; nothing
	 * here shifts mTrainingLevel into them, so a caller keeping a level history must update all
	 * three itself.
	 */
	private int mPreviousTrainingLevel = 0;
	private int mPreviousToPreviousTrainingLevel = 0;
	private int mLatestFeedbackPhraseNumber = 0;
	private long mLatestExerciseTime = 0;
	
	/**
	 * Arguments are positional, and seven are ints and four are longs, so swapping two of the same
	 * type still compiles; callers must follow this exact order.
	 */
	public  SAPedometerSettingSCoachingVars(			
			int 	mAC,
			int 	mMaxHr,
			long 	mMaxMET,
			int		mRecourceRecovery,
			long 	mStartDate,
			int		mTrainingLevel,
			long	mLastTrainingLevelUpdate,
			int	    mPreviousTrainingLevel,
			int		mPreviousToPreviousTrainingLevel,
			int		mLatestFeedbackPhraseNumber,
			long	mLatestExerciseTime
			)
	{
		this.mAC = mAC;
		this.mMaxHr = mMaxHr;
		this.mMaxMET = mMaxMET;
		// The mRecourceRecovery argument is stored in mResourceRecovery, the field that
		// getmRecourceRecovery and setmRecourceRecovery use.
		this.mResourceRecovery = mRecourceRecovery;
		this.mStartDate = mStartDate;
		this.mTrainingLevel = mTrainingLevel;
		this.mLastTrainingLevelUpdate = mLastTrainingLevelUpdate;
		this.mPreviousTrainingLevel = mPreviousTrainingLevel;
		this.mPreviousToPreviousTrainingLevel = mPreviousToPreviousTrainingLevel;
		this.mLatestFeedbackPhraseNumber = mLatestFeedbackPhraseNumber;
		this.mLatestExerciseTime =mLatestExerciseTime;
	}
	
	public int getmAC() {
		return mAC;
	}
	public void setmAC(int mAC) {
		this.mAC = mAC;
	}
	public int getmMaxHr() {
		return mMaxHr;
	}
	public void setmMaxHr(int mMaxHr) {
		this.mMaxHr = mMaxHr;
	}
	public long getmMaxMET() {
		return mMaxMET;
	}
	public void setmMaxMET(long mMaxMET) {
		this.mMaxMET = mMaxMET;
	}
	public int getmRecourceRecovery() {
		return mResourceRecovery;
	}
	public void setmRecourceRecovery(int mRecourceRecovery) {
		this.mResourceRecovery = mRecourceRecovery;
	}
	public long getmStartDate() {
		return mStartDate;
	}
	public void setmStartDate(long mStarDate) {
		this.mStartDate = mStarDate;
	}
	public int getmTrainingLevel() {
		return mTrainingLevel;
	}
	public void setmTrainingLevel(int mTrainingLevel) {
		this.mTrainingLevel = mTrainingLevel;
	}
	public long getmLastTrainingLevelUpdate() {
		return mLastTrainingLevelUpdate;
	}
	public void setmLastTrainingLevelUpdate(long mLastTrainingLevelUpdate) {
		this.mLastTrainingLevelUpdate = mLastTrainingLevelUpdate;
	}
	public int getmPreviousTrainingLevel() {
		return mPreviousTrainingLevel;
	}
	public void setmPreviousTrainingLevel(int mPreviousTrainingLevel) {
		this.mPreviousTrainingLevel = mPreviousTrainingLevel;
	}
	public int getmPreviousToPreviousTrainingLevel() {
		return mPreviousToPreviousTrainingLevel;
	}
	public void setmPreviousToPreviousTrainingLevel(
			int mPreviousToPreviousTrainingLevel) {
		this.mPreviousToPreviousTrainingLevel = mPreviousToPreviousTrainingLevel;
	}
	public int getmLatestFeedbackPhraseNumber() {
		return mLatestFeedbackPhraseNumber;
	}
	public void setmLatestFeedbackPhraseNumber(int mLatestFeedbackPhraseNumber) {
		this.mLatestFeedbackPhraseNumber = mLatestFeedbackPhraseNumber;
	}
	public long getmLatestExerciseTime() {
		return mLatestExerciseTime;
	}
	public void setmLatestExerciseTime(long mLatestExerciseTime) {
		this.mLatestExerciseTime = mLatestExerciseTime;
	}
	@Override
	public String toString() {
		// The labels are literal text, independent of the field names, so renaming a field leaves
		// the log output unchanged.
		return "SCoachVars [mAC=" + mAC + ", mMaxHr=" + mMaxHr + ", mMaxMET="
				+ mMaxMET + ", mResourceRecovery=" + mResourceRecovery
				+ ", mStarDate=" + mStartDate + ", mTrainingLevel="
				+ mTrainingLevel + ", mLastTrainingLevelUpdate="
				+ mLastTrainingLevelUpdate + ", mPreviousTrainingLevel="
				+ mPreviousTrainingLevel + ", mPreviousToPreviousTrainingLevel="
				+ mPreviousToPreviousTrainingLevel
				+ ", mLatestFeedbackPhraseNumber="
				+ mLatestFeedbackPhraseNumber + ", mLatestExerciseTime="
				+ mLatestExerciseTime + "]";
	}

	
}
