/*
 * Holds coaching goals for four activities (walking, running, cycling and hiking) as a plain
 * serializable value object. Each activity has the same six slots: a timestamp, a time goal, a
 * distance goal, a calorie goal, a training-effect goal and a training-effect time goal. The
 * timestamp and both time goals are long, and the other three are float. Callers fill the object
 * through setters and read it back through getters. No method checks one field or links it to
 * another, and toString renders every field as text.
 */
package com.samsung.accessory.goproviders.sapedometersetting.healthservice.data;

import java.io.Serializable;

/**
 * The class declares no serialVersionUID, so Java derives one from the class shape. Adding,
 * removing, renaming or retyping any field changes the serialized form, and copies serialized
 * before the change will no longer deserialize into it.
 */
public class SAPedometerSettingSCoachingProfileRecord implements Serializable {

	/**
	 * None of the fields has an initializer, so a new record holds 0 for every long and 0.0f for
	 * every float until a setter is called. A zero goal therefore looks the same as a goal that
	 * was never set.
	 */
	private long mWalkTimpStamp;
	private long mWalkTimeGoal;
	/**
	 * Distance, calorie and training-effect goals are float, so values pass through single
	 * precision. A goal computed as a double such as 0.1 is stored as the nearest float.
	 */
	private float mWalkDistanceGoal;
	private float mWalkCaloryGoal;
	private float mWalkTrainingEffectGoal;
	private long mWalkTrainingEffectTimeGoal;
	/**
	 * The run group repeats the walk group's six fields with the same types, and the cycling and
	 * hiking groups below do the same.
	 */
	private long mRunTimpStamp;
	private long mRunTimeGoal;
	private float mRunDistanceGoal;
	private float mRunCaloryGoal;
	private float mRunTrainingEffectGoal;
	private long mRunTrainingEffectTimeGoal;
	private long mCyclingTimpStamp;
	private long mCyclingTimeGoal;
	private float mCyclingDistanceGoal;
	private float mCyclingCaloryGoal;
	private float mCyclingTrainingEffectGoal;
	private long mCyclingTrainingEffectTimeGoal;
	private long mHikingTimpStamp;
	private long mHikingTimeGoal;
	private float mHikingDistanceGoal;
	private float mHikingCaloryGoal;
	private float mHikingTrainingEffectGoal;
	private long mHikingTrainingEffectTimeGoal;
	
	/**
	 * Each getter returns its field directly, and each setter overwrites it with no range check.
	 * Negative values, and NaN for the float fields, are stored exactly as given.
	 */
	public long getmWalkTimpStamp() {
		return mWalkTimpStamp;
	}
	public void setmWalkTimpStamp(long mWalkTimpStamp) {
		this.mWalkTimpStamp = mWalkTimpStamp;
	}
	public long getmWalkTimeGoal() {
		return mWalkTimeGoal;
	}
	public void setmWalkTimeGoal(long mWalkTimeGoal) {
		this.mWalkTimeGoal = mWalkTimeGoal;
	}
	public float getmWalkDistanceGoal() {
		return mWalkDistanceGoal;
	}
	public void setmWalkDistanceGoal(float mWalkDistanceGoal) {
		this.mWalkDistanceGoal = mWalkDistanceGoal;
	}
	public float getmWalkCaloryGoal() {
		return mWalkCaloryGoal;
	}
	public void setmWalkCaloryGoal(float mWalkCaloryGoal) {
		this.mWalkCaloryGoal = mWalkCaloryGoal;
	}
	public float getmWalkTrainingEffectGoal() {
		return mWalkTrainingEffectGoal;
	}
	public void setmWalkTrainingEffectGoal(float mWalkTrainingEffectGoal) {
		this.mWalkTrainingEffectGoal = mWalkTrainingEffectGoal;
	}
	public long getmWalkTrainingEffectTimeGoal() {
		return mWalkTrainingEffectTimeGoal;
	}
	public void setmWalkTrainingEffectTimeGoal(long mWalkTrainingEffectTimeGoal) {
		this.mWalkTrainingEffectTimeGoal = mWalkTrainingEffectTimeGoal;
	}
	public long getmRunTimpStamp() {
		return mRunTimpStamp;
	}
	public void setmRunTimpStamp(long mRunTimpStamp) {
		this.mRunTimpStamp = mRunTimpStamp;
	}
	public long getmRunTimeGoal() {
		return mRunTimeGoal;
	}
	public void setmRunTimeGoal(long mRunTimeGoal) {
		this.mRunTimeGoal = mRunTimeGoal;
	}
	public float getmRunDistanceGoal() {
		return mRunDistanceGoal;
	}
	public void setmRunDistanceGoal(float mRunDistanceGoal) {
		this.mRunDistanceGoal = mRunDistanceGoal;
	}
	public float getmRunCaloryGoal() {
		return mRunCaloryGoal;
	}
	public void setmRunCaloryGoal(float mRunCaloryGoal) {
		this.mRunCaloryGoal = mRunCaloryGoal;
	}
	public float getmRunTrainingEffectGoal() {
		return mRunTrainingEffectGoal;
	}
	public void setmRunTrainingEffectGoal(float mRunTrainingEffectGoal) {
		this.mRunTrainingEffectGoal = mRunTrainingEffectGoal;
	}
	public long getmRunTrainingEffectTimeGoal() {
		return mRunTrainingEffectTimeGoal;
	}
	public void setmRunTrainingEffectTimeGoal(long mRunTrainingEffectTimeGoal) {
		this.mRunTrainingEffectTimeGoal = mRunTrainingEffectTimeGoal;
	}
	public long getmCyclingTimpStamp() {
		return mCyclingTimpStamp;
	}
	public void setmCyclingTimpStamp(long mCyclingTimpStamp) {
		this.mCyclingTimpStamp = mCyclingTimpStamp;
	}
	public long getmCyclingTimeGoal() {
		return mCyclingTimeGoal;
	}
	public void setmCyclingTimeGoal(long mCyclingTimeGoal) {
		this.mCyclingTimeGoal = mCyclingTimeGoal;
	}
	public float getmCyclingDistanceGoal() {
		return mCyclingDistanceGoal;
	}
	public void setmCyclingDistanceGoal(float mCyclingDistanceGoal) {
		this.mCyclingDistanceGoal = mCyclingDistanceGoal;
	}
	public float getmCyclingCaloryGoal() {
		return mCyclingCaloryGoal;
	}
	public void setmCyclingCaloryGoal(float mCyclingCaloryGoal) {
		this.mCyclingCaloryGoal = mCyclingCaloryGoal;
	}
	public float getmCyclingTrainingEffectGoal() {
		return mCyclingTrainingEffectGoal;
	}
	public void setmCyclingTrainingEffectGoal(float mCyclingTrainingEffectGoal) {
		this.mCyclingTrainingEffectGoal = mCyclingTrainingEffectGoal;
	}
	public long getmCyclingTrainingEffectTimeGoal() {
		return mCyclingTrainingEffectTimeGoal;
	}
	public void setmCyclingTrainingEffectTimeGoal(
			long mCyclingTrainingEffectTimeGoal) {
		this.mCyclingTrainingEffectTimeGoal = mCyclingTrainingEffectTimeGoal;
	}
	public long getmHikingTimpStamp() {
		return mHikingTimpStamp;
	}
	public void setmHikingTimpStamp(long mHikingTimpStamp) {
		this.mHikingTimpStamp = mHikingTimpStamp;
	}
	public long getmHikingTimeGoal() {
		return mHikingTimeGoal;
	}
	public void setmHikingTimeGoal(long mHikingTimeGoal) {
		this.mHikingTimeGoal = mHikingTimeGoal;
	}
	public float getmHikingDistanceGoal() {
		return mHikingDistanceGoal;
	}
	public void setmHikingDistanceGoal(float mHikingDistanceGoal) {
		this.mHikingDistanceGoal = mHikingDistanceGoal;
	}
	public float getmHikingCaloryGoal() {
		return mHikingCaloryGoal;
	}
	public void setmHikingCaloryGoal(float mHikingCaloryGoal) {
		this.mHikingCaloryGoal = mHikingCaloryGoal;
	}
	public float getmHikingTrainingEffectGoal() {
		return mHikingTrainingEffectGoal;
	}
	public void setmHikingTrainingEffectGoal(float mHikingTrainingEffectGoal) {
		this.mHikingTrainingEffectGoal = mHikingTrainingEffectGoal;
	}
	public long getmHikingTrainingEffectTimeGoal() {
		return mHikingTrainingEffectTimeGoal;
	}
	public void setmHikingTrainingEffectTimeGoal(long mHikingTrainingEffectTimeGoal) {
		this.mHikingTrainingEffectTimeGoal = mHikingTrainingEffectTimeGoal;
	}
	
	@Override
	public String toString() {
		// Builds one name=value list of all 24 fields in declaration order: walk, then run,
		// cycling and hiking. Floats go through Float.toString, so a distance goal set to 5 prints
		// as 5.0. A new field appears here only if it is added to this chain by hand.
		return "ScoachingProfileRecord [mWalkTimpStamp=" + mWalkTimpStamp
				+ ", mWalkTimeGoal=" + mWalkTimeGoal + ", mWalkDistanceGoal="
				+ mWalkDistanceGoal + ", mWalkCaloryGoal=" + mWalkCaloryGoal
				+ ", mWalkTrainingEffectGoal=" + mWalkTrainingEffectGoal
				+ ", mWalkTrainingEffectTimeGoal="
				+ mWalkTrainingEffectTimeGoal + ", mRunTimpStamp="
				+ mRunTimpStamp + ", mRunTimeGoal=" + mRunTimeGoal
				+ ", mRunDistanceGoal=" + mRunDistanceGoal
				+ ", mRunCaloryGoal=" + mRunCaloryGoal
				+ ", mRunTrainingEffectGoal=" + mRunTrainingEffectGoal
				+ ", mRunTrainingEffectTimeGoal=" + mRunTrainingEffectTimeGoal
				+ ", mCyclingTimpStamp=" + mCyclingTimpStamp
				+ ", mCyclingTimeGoal=" + mCyclingTimeGoal
				+ ", mCyclingDistanceGoal=" + mCyclingDistanceGoal
				+ ", mCyclingCaloryGoal=" + mCyclingCaloryGoal
				+ ", mCyclingTrainingEffectGoal=" + mCyclingTrainingEffectGoal
				+ ", mCyclingTrainingEffectTimeGoal="
				+ mCyclingTrainingEffectTimeGoal + ", mHikingTimpStamp="
				+ mHikingTimpStamp + ", mHikingTimeGoal=" + mHikingTimeGoal
				+ ", mHikingDistanceGoal=" + mHikingDistanceGoal
				+ ", mHikingCaloryGoal=" + mHikingCaloryGoal
				+ ", mHikingTrainingEffectGoal=" + mHikingTrainingEffectGoal
				+ ", mHikingTrainingEffectTimeGoal="
				+ mHikingTrainingEffectTimeGoal + "]";
	}

}
