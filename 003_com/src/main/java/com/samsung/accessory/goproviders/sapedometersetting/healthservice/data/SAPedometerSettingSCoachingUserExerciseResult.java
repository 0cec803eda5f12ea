/*
 * Gathers user-exercise entries in a serializable list, either started empty or taken from the
 * caller. More entries are appended through addUserExerciseRecord.
 */
package com.samsung.accessory.goproviders.sapedometersetting.healthservice.data;

import java.io.Serializable;
import java.util.ArrayList;

public class SAPedometerSettingSCoachingUserExerciseResult implements
        Serializable {

    ArrayList<SAPedometerSettingSCoachingUserExercise> sUserExercises;

    public SAPedometerSettingSCoachingUserExerciseResult() {
        super();
        this.sUserExercises = new ArrayList<SAPedometerSettingSCoachingUserExercise>();
    }

    /**
     * Keeps the caller's list by reference rather than copying it, and getsUserExercises likewise
     * returns the live list. A null list makes addUserExerciseRecord throw NullPointerException.
     */
    public SAPedometerSettingSCoachingUserExerciseResult(
            ArrayList<SAPedometerSettingSCoachingUserExercise> sPermUserExercise) {
        super();
        this.sUserExercises = sPermUserExercise;
    }

    public void addUserExerciseRecord(
            SAPedometerSettingSCoachingUserExercise sPermUserExercise) {
        this.sUserExercises.add(sPermUserExercise);
    }

    public ArrayList<SAPedometerSettingSCoachingUserExercise> getsUserExercises() {
        return sUserExercises;
    }

    public void setsUserExercises(
            ArrayList<SAPedometerSettingSCoachingUserExercise> sUserExercises) {
        this.sUserExercises = sUserExercises;
    }

}
