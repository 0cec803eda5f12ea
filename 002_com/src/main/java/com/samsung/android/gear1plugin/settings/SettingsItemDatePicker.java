/*
 * Date setting held as year, month and day strings plus an ID; getDate joins them as
 * "year/month/day".
 */
package com.samsung.android.gear1plugin.settings;

public class SettingsItemDatePicker
{
	String	ID		= null;
	String	Year = null;
	String	Month = null;
	String	Day = null;
	
	public SettingsItemDatePicker()
	{
		
	}
	
	public SettingsItemDatePicker(String aID, String aYear, String aMonth, String aDay)
	{
		this.ID		= aID;
		this.Year  = aYear;
		this.Month = aMonth;
		this.Day = aDay;
	}
	
	public void setId(String aID)
	{
		this.ID = aID;
	}
	
	public void setYear(String aYear)
	{
		this.Year = aYear;
	}
	
	public void setMonth(String aMonth)
	{
		this.Month = aMonth;
	}
	
	public void setDay(String aDay)
	{
		this.Day = aDay;
	}
	
	public String getId()
	{
		return this.ID;
	}
	
	public String getYear()
	{
		return this.Year;
	}
	
	public String getMonth()
	{
		return this.Month;
	}
	
	public String getDay()
	{
		return this.Day;
	}
	
	/**
	 * Month is parsed as an integer and raised by one, so a stored "0" prints as "1" and "11"
	 * prints as "12"; year and day are copied as stored. A null or non-numeric Month makes
	 * parseInt throw NumberFormatException.
	 */
	public String getDate()
	{
		String mDate;
		
		mDate = this.Year + "/";
		
		// Month + 1
		int intMonth = Integer.parseInt(this.Month);
		intMonth++;
		String strMonth = String.valueOf(intMonth);
		
		mDate += strMonth + "/" ;
		
		mDate += this.Day ;

		return mDate;
	}
	
}
