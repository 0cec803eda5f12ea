/*
 * Collects running-exercise entries in a serializable list. The no-argument constructor creates
 * the list empty, the other constructor takes it from the caller, and entries are appended one at
 * a time with addSRunningExerciseRecord.
 */
package com.samsung.accessory.goproviders.sapedometersetting.healthservice.data;

import java.io.Serializable;
import java.util.ArrayList;

public class SAPedometerSettingSCoachingRunningExerciseResult implements
        Serializable {

    ArrayList<SAPedometerSettingSCoachingRunningExercise> sRunningExercises;

    public SAPedometerSettingSCoachingRunningExerciseResult() {
        super();
        this.sRunningExercises = new ArrayList<SAPedometerSettingSCoachingRunningExercise>();
    }

    /**
     * Stores the given list by reference, so later changes the caller makes to it appear here. A
     * null list makes addSRunningExerciseRecord throw NullPointerException.
     */
    public SAPedometerSettingSCoachingRunningExerciseResult(
            ArrayList<SAPedometerSettingSCoachingRunningExercise> sPermRunningExercise) {
        super();
        this.sRunningExercises = sPermRunningExercise;
    }

    public void addSRunningExerciseRecord(
            SAPedometerSettingSCoachingRunningExercise SPermRunningExercise) {
        this.sRunningExercises.add(SPermRunningExercise);
    }

    public ArrayList<SAPedometerSettingSCoachingRunningExercise> getsRunningExercises() {
        return sRunningExercises;
    }

    public void setsRunningExercises(
            ArrayList<SAPedometerSettingSCoachingRunningExercise> sRunningExercises) {
        this.sRunningExercises = sRunningExercises;
    }

}
