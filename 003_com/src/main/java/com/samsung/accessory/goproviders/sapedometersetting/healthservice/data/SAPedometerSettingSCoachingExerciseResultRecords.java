/*
 * Groups exercise result records in a single list, filled by appending records one at a time or by
 * handing over a whole list.
 */
package com.samsung.accessory.goproviders.sapedometersetting.healthservice.data;

import java.util.ArrayList;

public class SAPedometerSettingSCoachingExerciseResultRecords{
	/**
	 * Package-private, so classes in this package can also reach the list without the getter.
	 */
	ArrayList<SAPedometerSettingSCoachingExerciseResultRecord> sExerciseResultRecords;
	
	public SAPedometerSettingSCoachingExerciseResultRecords() {
		sExerciseResultRecords =  new ArrayList<SAPedometerSettingSCoachingExerciseResultRecord>();
	}
	/**
	 * Keeps the caller's list object rather than a copy; a null argument leaves the list null, so
	 * later adds throw NullPointerException.
	 */
	public SAPedometerSettingSCoachingExerciseResultRecords(ArrayList<SAPedometerSettingSCoachingExerciseResultRecord> SPermExerciseResultRecords) {
		this.sExerciseResultRecords = SPermExerciseResultRecords;
	}

	public void addSExerciseResultRecord(SAPedometerSettingSCoachingExerciseResultRecord sExerciseResultRecord){
		sExerciseResultRecords.add(sExerciseResultRecord);
	}

	public ArrayList<SAPedometerSettingSCoachingExerciseResultRecord> getsExerciseResultRecords() {
		return sExerciseResultRecords;
	}

	public void setsExerciseResultRecords(
			ArrayList<SAPedometerSettingSCoachingExerciseResultRecord> sExerciseResultRecords) {
		this.sExerciseResultRecords = sExerciseResultRecords;
	}

	
	
}
