/*
 * Date-picker setting holding ID, year, month and day as strings, with getDate joining them into
 * one text value.
 */
package com.samsung.android.hostmanager.settings;

import java.io.File;

public class SettingsItemDatePicker {
    String ID = null;
    String Year = null;
    String Month = null;
    String Day = null;

    public SettingsItemDatePicker() {
    }

    public SettingsItemDatePicker(String aID, String aYear, String aMonth, String aDay) {
        this.ID = aID;
        this.Year = aYear;
        this.Month = aMonth;
        this.Day = aDay;
    }

    public void setId(String aID) {
        this.ID = aID;
    }

    public void setYear(String aYear) {
        this.Year = aYear;
    }

    public void setMonth(String aMonth) {
        this.Month = aMonth;
    }

    public void setDay(String aDay) {
        this.Day = aDay;
    }

    public String getId() {
        return this.ID;
    }

    public String getYear() {
        return this.Year;
    }

    public String getMonth() {
        return this.Month;
    }

    public String getDay() {
        return this.Day;
    }

    public String getDate() {
        // Month is stored zero-based and is shifted by one for output, so "0" becomes 1. parseInt
        // throws NumberFormatException if Month is null or not numeric.
        int month = Integer.parseInt(this.Month) + 1;
        String date = this.Year;
        String separator = File.separator;
        // Parts are joined with the platform file separator in the order year, month, day. Year
        // and Day are used as stored, without padding.
        date += separator + month + separator + this.Day;
        return date;
    }
}
