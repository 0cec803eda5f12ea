/*
 * Time setting that stores the hour and minute as strings along with an ID; getTime formats them
 * for a 24-hour or 12-hour clock.
 */
package com.samsung.android.gear1plugin.settings;

public class SettingsItemTimePicker
{
	String	ID		= null;
	String	Hour = null;
	String	Minute = null;
	
	public SettingsItemTimePicker()
	{
		
	}
	
	public SettingsItemTimePicker(String aID, String aHour, String aMinute)
	{
		this.ID		= aID;
		this.Hour  = aHour;
		this.Minute = aMinute;		
	}
	
	public void setId(String aID)
	{
		this.ID = aID;
	}
	
	public void setHour(String aHour)
	{
		this.Hour = aHour;
	}
	
	public void setMinute(String aMinute)
	{
		this.Minute = aMinute;
	}
	

	
	public String getId()
	{
		return this.ID;
	}
	
	public String getHour()
	{
		return this.Hour;
	}
	
	public String getMinute()
	{
		return this.Minute;
	}
	
	public String getTime(boolean is24HourFormat)
	{  
		String mTime = null;
		
		// The 24-hour branch keeps Hour as stored and pads Minute to two digits: hour "9" with
		// minute "7" gives "9:07", and minute "0" gives "9:00".
		if( is24HourFormat == true)
		{			
			if( this.Minute.equals("0") )
				mTime = this.Hour + ":00";
			else if( Integer.valueOf(this.Minute).intValue()  < 10)
				mTime = this.Hour + ":0" + this.Minute;
			else
				mTime = this.Hour + ":" + this.Minute;
		}
		else
		{
			// 12-hour branch: the test on totalTime below is true, giving PM, when Hour is 12 or
			// more (12 gives 86400-43920=42480, below 43200) and false for 11 or less. A
			// non-numeric Hour or Minute throws NumberFormatException.
			Long v24hour = (long) (24*60*60);  
			Long v12hour = v24hour / 2;
			Long totalTime;
			
			totalTime = Long.valueOf(this.Hour).longValue()*60*60 + Long.valueOf(this.Hour).longValue()*60;
			
			if( v24hour - totalTime < v12hour )
			{
				String strPmAm = " PM";
				int pmHour = Integer.valueOf(this.Hour).intValue();
				// Hour 12 stays 12 and higher hours drop by 12, so hour "13" with minute "5" gives
				// "1:05 PM".
				String strHour = String.valueOf(pmHour == 12 ? 12 : pmHour - 12);
				if( this.Minute.equals("0") )
					mTime = strHour + ":00" + strPmAm;
				else if( Integer.valueOf(this.Minute).intValue()  < 10)
					mTime = strHour + ":0" + this.Minute + strPmAm;
				else
					mTime = strHour + ":" + this.Minute + strPmAm;	
				
			}
			else
			{
				String strPmAm = " AM";
				// Hour 0 shows as 12, so hour "0" with minute "30" gives "12:30 AM"; hours 1 to 11
				// print as stored.
				String strHour = Integer.valueOf(this.Hour).intValue() == 0 ? "12" : this.Hour;
				if( this.Minute.equals("0") )
					mTime = strHour + ":00" + strPmAm;
				else if( Integer.valueOf(this.Minute).intValue()  < 10)
					mTime = strHour + ":0" + this.Minute + strPmAm;
				else
					mTime = strHour + ":" + this.Minute + strPmAm;	
			}
		}
		
		return mTime;
	}
}
