/*
 * Serializable result for a water sync reply: a time window, a frequency, a cup size with its
 * unit, and a notification setting, all set together by the constructor and changed through
 * setters.
 */
package com.samsung.accessory.goproviders.sapedometersetting.sap;

public class SAPedometerSettingSAResponseWaterSyncResult extends SAPedometerSettingSAResponseResult {

    private static final long serialVersionUID = 1L;
    private int frequency;
    private long startTime;
    private long endTime;
    private int cupSize;
    private String unit;
    private String notification;

    public long getStartTime() {
        return startTime;
    }

    /**
     * No no-argument constructor is declared, so callers must supply all six values. The parameter
     * order (start, end, frequency, cup size, unit, notification) differs from the field order, so
     * arguments must follow this signature.
     */
    public SAPedometerSettingSAResponseWaterSyncResult(long startTime, long endTime, int frequency, int cupSize, String unit,
            String notification) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.frequency = frequency;
        this.cupSize = cupSize;
        this.unit = unit;
        this.notification = notification;
    }

    /**
     * Builds a one-line summary for logging; for example startTime=1, endTime=2, frequency=3,
     * cupSize=250 gives "SAResponseWaterSyncResult [startTime=1, endTime=2, frequency=3,
     * cupSize=250, unit=..., notification=...]".
     */
    public String toString() {
        return "SAResponseWaterSyncResult [startTime=" + startTime + ", endTime=" + endTime
                + ", frequency=" + frequency + ", cupSize=" + cupSize + ", unit=" + unit
                + ", notification=" + notification + "]";
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public int getFrequency() {
        return frequency;
    }

    public void setFrequency(int frequency) {
        this.frequency = frequency;
    }

    public int getCupSize() {
        return cupSize;
    }

    public void setCupSize(int cupSize) {
        this.cupSize = cupSize;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getNotification() {
        return notification;
    }

    public void setNotification(String notification) {
        this.notification = notification;
    }

    /**
     * Static accessor that returns the serialization version constant, which is 1.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }
}
