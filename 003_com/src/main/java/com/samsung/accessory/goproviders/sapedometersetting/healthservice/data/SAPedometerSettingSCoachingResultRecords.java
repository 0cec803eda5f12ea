/*
 * Wraps a list of coaching result records so they can be added one at a time or handed over as a
 * whole. Unlike the records it holds, this wrapper does not implement Serializable.
 */
package com.samsung.accessory.goproviders.sapedometersetting.healthservice.data;

import java.util.ArrayList;

public class SAPedometerSettingSCoachingResultRecords {
	ArrayList<SAPedometerSettingSCoachingResultRecord> sCoachingResultRecords;

	public SAPedometerSettingSCoachingResultRecords() {
		super();
		this.sCoachingResultRecords = new ArrayList<SAPedometerSettingSCoachingResultRecord>();
	}
	
	/**
	 * Keeps the caller's list itself, not a copy. A null list makes addSCoachingResultRecord throw
	 * NullPointerException.
	 */
	public SAPedometerSettingSCoachingResultRecords(ArrayList<SAPedometerSettingSCoachingResultRecord> sPermCoachingResultRecord) {
		super();
		this.sCoachingResultRecords = sPermCoachingResultRecord;
	}
	
	public void addSCoachingResultRecord(SAPedometerSettingSCoachingResultRecord spermCoachingResultRecord)
	{
		this.sCoachingResultRecords.add(spermCoachingResultRecord);
	}

	public ArrayList<SAPedometerSettingSCoachingResultRecord> getsCoachingResultRecords() {
		return sCoachingResultRecords;
	}

	public void setsCoachingResultRecords(
			ArrayList<SAPedometerSettingSCoachingResultRecord> sCoachingResultRecords) {
		this.sCoachingResultRecords = sCoachingResultRecords;
	}

}
