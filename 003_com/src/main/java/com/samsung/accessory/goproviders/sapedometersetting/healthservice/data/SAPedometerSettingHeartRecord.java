/*
 * A Serializable container for a list of heart-rate result records. It is built either empty or
 * around a list the caller supplies, and addSHeartRateResultRecord appends to whichever list it
 * currently holds.
 */
package com.samsung.accessory.goproviders.sapedometersetting.healthservice.data;

import java.io.Serializable;
import java.util.ArrayList;

public class SAPedometerSettingHeartRecord implements Serializable {

    private ArrayList<SAPedometerSettingSHeartRateResultRecord> heartRateResultRecords;

    /**
     * Keeps the given list itself, so the caller and this record share it. Passing null makes
     * later adds throw NullPointerException.
     */
    public SAPedometerSettingHeartRecord(ArrayList<SAPedometerSettingSHeartRateResultRecord> HeartRateResultRecords) {
        heartRateResultRecords = HeartRateResultRecords;
    }

    public SAPedometerSettingHeartRecord() {
        heartRateResultRecords = new ArrayList<SAPedometerSettingSHeartRateResultRecord>();
    }

    public void addSHeartRateResultRecord(SAPedometerSettingSHeartRateResultRecord sHeartRateResultRecord) {
        heartRateResultRecords.add(sHeartRateResultRecord);
    }


    public ArrayList<SAPedometerSettingSHeartRateResultRecord> getHeartRateResultRecords() {
        return heartRateResultRecords;
    }

    public void setHeartRateResultRecords(ArrayList<SAPedometerSettingSHeartRateResultRecord> heartRateResultRecords) {
        this.heartRateResultRecords = heartRateResultRecords;
    }

}
