/*
 * Groups one sleep session: a record holding the list of per-level readings, plus start time, end
 * time and efficiency. With no explicit constructor, the record is null and the numbers are 0
 * until they are set.
 */
package com.samsung.accessory.goproviders.sapedometersetting.healthservice.data;

import java.io.Serializable;

public class SAPedometerSettingSleepResult implements Serializable {
	
	 /**
	  * Default serialization walks this reference, and every object it reaches must be
	  * Serializable; the record type, its ArrayList and its list entries all are.
	  */
	 private SAPedometerSettingSSleepResultRecord sleepResultRecord;
	 long mStartTime;
	 /**
	  * Float here, while the Parcelable record keeps efficiency as a double, so copying from that
	  * record needs a cast that can lose precision.
	  */
	 float mEfficiency;
	 long mEndTime;
	
	public SAPedometerSettingSSleepResultRecord getSleepResultRecord() {
		return sleepResultRecord;
	}
	public void setSleepResultRecord(
			SAPedometerSettingSSleepResultRecord sleepResultRecord) {
		this.sleepResultRecord = sleepResultRecord;
	}
	public long getmStartTime() {
		return mStartTime;
	}
	public void setmStartTime(long mStartTime) {
		this.mStartTime = mStartTime;
	}
	public float getmEfficiency() {
		return mEfficiency;
	}
	public void setmEfficiency(float mEfficiency) {
		this.mEfficiency = mEfficiency;
	}
	public long getmEndTime() {
		return mEndTime;
	}
	public void setmEndTime(long mEndTime) {
		this.mEndTime = mEndTime;
	}
	@Override
	public String toString() {
		return "SleepResult [sleepResultRecord=" + sleepResultRecord
				+ ", mStartTime=" + mStartTime + ", mEfficiency=" + mEfficiency
				+ ", mEndTime=" + mEndTime + "]";
	}
	
	

}
