/*
 * Collects stress result records into one serializable list. The no-argument constructor starts
 * with an empty list that addStressResultRecord appends to. The other constructor and the setter
 * keep the caller's list reference itself, so changes through either side are shared. A null list
 * makes addStressResultRecord throw NullPointerException.
 */
package com.samsung.accessory.goproviders.sapedometersetting.healthservice.data;

import java.io.Serializable;
import java.util.ArrayList;

public class SAPedometerSettingStressResult implements Serializable {
	ArrayList<SAPedometerSettingSStressResultRecord> stressResultRecords;

	public void setStressResultRecords(
			ArrayList<SAPedometerSettingSStressResultRecord> stressResultRecords) {
		this.stressResultRecords = stressResultRecords;
	}

	public SAPedometerSettingStressResult() {
		stressResultRecords = new ArrayList<SAPedometerSettingSStressResultRecord>();

	}

	public SAPedometerSettingStressResult(
			ArrayList<SAPedometerSettingSStressResultRecord> stressResultRecords) {
		this.stressResultRecords = stressResultRecords;
	}

	@Override
	public String toString() {
		return "StressResult [stressResultRecords=" + stressResultRecords + "]";
	}

	public ArrayList<SAPedometerSettingSStressResultRecord> getStressResultRecords() {
		return stressResultRecords;
	}

	public void addStressResultRecord(SAPedometerSettingSStressResultRecord stressResultRecord) {
		this.stressResultRecords.add(stressResultRecord);
	}
}
