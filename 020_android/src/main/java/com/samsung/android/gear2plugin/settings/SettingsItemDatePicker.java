package com.samsung.android.gear2plugin.settings;

import java.io.File;

/**
 * One date setting held as id, year, month and day strings, with getDate joining them into one
 * text.
 */
public class SettingsItemDatePicker{
	String ID = null;
	String Year = null;
	String Month = null;
	String Day = null;	
	public SettingsItemDatePicker() {
	}	
	
	public SettingsItemDatePicker(String aID,String aYear,String aMonth,String aDay) {
		ID = aID;
		Year = aYear;
		Month = aMonth;
		Day = aDay;
	}
	public void setId(String aID) {
		ID = aID;
	}
	
	public void setYear(String aYear) {
		Year = aYear;
	}
	
	public void setMonth(String aMonth) {
		Month = aMonth;
	}

	public void setDay(String aDay) {
		Day = aDay;
	}

	public String getId() {
		return ID;
	}
	
	public String getYear() {
		return Year;
	}
	
	public String getMonth() {
		return Month;
	}

	public String getDay() {
		return Day;
	}
	
	/**
	 * Month is held zero-based, so it is parsed and raised by one ("11" becomes 12). The parts are
	 * joined with File.separator, which is "/" on Android. A null or non-numeric Month throws
	 * NumberFormatException.
	 */
	public String getDate() {
		int month = Integer.parseInt(Month)+1;
		String mDate = Year + File.separator + month + File.separator + Day;
				
		return mDate;
	}
}
