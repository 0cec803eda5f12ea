package com.samsung.android.gear2plugin.settings;

/**
 * One time setting held as hour and minute strings, with getTime formatting them as 24-hour or
 * 12-hour text.
 */
public class SettingsItemTimePicker{
	String ID = null;
	String Hour = null;
	String Minute = null;
	
	public SettingsItemTimePicker() {
	}	
	
	public SettingsItemTimePicker(String aID,String aHour,String aMinute) {
		ID = aID;
		Hour = aHour;
		Minute = aMinute;
	}
	
	public void setId(String aID) {
		ID = aID;
	}
	
	public void setHour(String aHour) {
		Hour = aHour;
	}
	
	public void setMinute(String aMinute) {
		Minute = aMinute;
	}

	public String getId() {
		return ID;
	}
	
	public String getHour() {
		return Hour;
	}

	public String getMinute() {
		return Minute;
	}

	/**
	 * In both forms the minute is padded to two digits: "0" gives "00", "7" gives "07" and "30" is
	 * kept. The 24-hour form uses Hour as given, so "9" stays "9". A non-numeric Minute or Hour
	 * throws NumberFormatException.
	 */
	public String getTime(boolean is24HourFormat){
		String mTime;
		
		if (is24HourFormat) {
			if (Minute.equals("0")) {
				mTime = Hour + ":" + "00";				
			} else {
				if (Integer.valueOf(Minute) < 10) {
					mTime = Hour + ":" + "0" + Minute;
				} else{
					mTime = Hour + ":" + Minute;
				}
				
			}
		} else {
			Long totalTime; 
			String strPmAm;
			Long v24hour = (long) 86400; // 24 * 60 * 60
			Long v12hour = (long) 43200; // 12 * 60 * 60
			
			// totalTime is Hour*3600 plus Hour*60, and the test below picks PM when 86400 minus it
			// is under 43200, which holds from hour 12 up. Hour 12 gives 43920, leaving 42480
			// (PM), and hour 11 gives 40260, leaving 46140 (AM).
			totalTime = Long.valueOf(Hour)*60*60+Long.valueOf(Hour)*60;
			if (v24hour - totalTime < v12hour) { //after 12 PM
				strPmAm = " PM";
				// Hour 12 stays 12 and hours 13 to 23 become 1 to 11, so hour "13" with minute "5"
				// gives "1:05 PM".
				String strHour = String.valueOf(Integer.valueOf(Hour) == 12 ? 12 : Integer.valueOf(Hour) - 12);
				if (Minute.equals("0")) {
					mTime = strHour + ":" + "00" + strPmAm;				
				} else {
					if (Integer.valueOf(Minute) < 10) {
						mTime = strHour + ":" + "0" + Minute + strPmAm;
					} else{
						mTime = strHour + ":" + Minute + strPmAm;
					}
					
				}								
			} else { //before 12PM
				strPmAm = " AM";
				// Hour 0 is shown as 12, so hour "0" with minute "0" gives "12:00 AM"; other hours
				// keep their text.
				String strHour = Integer.valueOf(Hour) == 0 ? "12" : Hour;
				if (Minute.equals("0")) {
					mTime = strHour + ":" + "00" + strPmAm;				
				} else {
					if (Integer.valueOf(Minute) < 10) {
						mTime = strHour + ":" + "0" + Minute + strPmAm;
					} else{
						mTime = strHour + ":" + Minute + strPmAm;
					}
					
				}								
			}			
		
		}
				
		return mTime;
	}
	
}
