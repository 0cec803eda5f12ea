/*
 * Time-picker setting storing ID, hour and minute as strings. getTime formats them either as
 * 24-hour text or as 12-hour text with an AM or PM suffix.
 */
package com.samsung.android.hostmanager.settings;

public class SettingsItemTimePicker {
    String ID = null;
    String Hour = null;
    String Minute = null;

    public SettingsItemTimePicker() {
    }

    public SettingsItemTimePicker(String aID, String aHour, String aMinute) {
        this.ID = aID;
        this.Hour = aHour;
        this.Minute = aMinute;
    }

    public void setId(String aID) {
        this.ID = aID;
    }

    public void setHour(String aHour) {
        this.Hour = aHour;
    }

    public void setMinute(String aMinute) {
        this.Minute = aMinute;
    }

    public String getId() {
        return this.ID;
    }

    public String getHour() {
        return this.Hour;
    }

    public String getMinute() {
        return this.Minute;
    }

    /**
     * Hour and Minute must be numeric strings, because Integer.valueOf and Long.valueOf throw
     * NumberFormatException otherwise. Hour is used as stored, while a minute below ten gets a
     * leading zero.
     */
    public String getTime(boolean is24HourFormat) {
        String mTime;
        if (is24HourFormat) {
            // In 24-hour form, Hour "9" with Minute "5" gives "9:05", and with Minute "0" gives
            // "9:00".
            if (this.Minute.equals("0")) {
                mTime = this.Hour + ":00";
            } else if (Integer.valueOf(this.Minute).intValue() < 10) {
                mTime = this.Hour + ":0" + this.Minute;
            } else {
                mTime = this.Hour + ":" + this.Minute;
            }
        } else {
            Long v24hour = Long.valueOf(86400L);
            Long v12hour = Long.valueOf(43200L);
            Long totalTime = Long.valueOf(Long.valueOf(this.Hour).longValue() * 60L * 60L + Long.valueOf(this.Hour).longValue() * 60L);
            // The PM branch runs when the difference drops below 43200, half of the 86400 in a
            // day. For Hour "11" it does not; for Hour "12" and above it does.
            if (v24hour - totalTime < v12hour) {
                String strPmAm = " PM";
                int pmHour = Integer.valueOf(this.Hour).intValue();
                // Noon stays 12 and later hours drop by twelve, so Hour "15" with Minute "30"
                // gives "3:30 PM".
                String strHour = String.valueOf(pmHour == 12 ? 12 : pmHour - 12);
                if (this.Minute.equals("0")) {
                    mTime = strHour + ":00" + strPmAm;
                } else if (Integer.valueOf(this.Minute).intValue() < 10) {
                    mTime = strHour + ":0" + this.Minute + strPmAm;
                } else {
                    mTime = strHour + ":" + this.Minute + strPmAm;
                }
            } else {
                String strPmAm = " AM";
                // Midnight, Hour "0", is shown as 12, so Minute "7" gives "12:07 AM". Other
                // morning hours keep their stored text.
                String strHour = Integer.valueOf(this.Hour).intValue() == 0 ? "12" : this.Hour;
                if (this.Minute.equals("0")) {
                    mTime = strHour + ":00" + strPmAm;
                } else if (Integer.valueOf(this.Minute).intValue() < 10) {
                    mTime = strHour + ":0" + this.Minute + strPmAm;
                } else {
                    mTime = strHour + ":" + this.Minute + strPmAm;
                }
            }
        }
        return mTime;
    }
}
