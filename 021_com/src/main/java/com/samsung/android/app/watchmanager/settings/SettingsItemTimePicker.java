/*
 * Holds a picked time as ID, hour and minute strings, and getTime formats it either as 24-hour
 * H:MM text or as 12-hour text with an AM or PM suffix.
 */
package com.samsung.android.app.watchmanager.settings;

/*
 *  Settings Content(body) Sub : TimePicker
 */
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
    return ID;
  }
  public String getHour() {
    return Hour;
  }
  public String getMinute() {
    return Minute;
  }
  
  public String getTime( boolean is24HourFormat) {

    if ( is24HourFormat ) {
        // Minutes always get two digits: "0" becomes "00" and values under 10 get a leading zero,
        // so Hour "9" and Minute "5" give "9:05". Non-numeric text throws NumberFormatException.
        if (Minute.equals("0")) return Hour + ":" + "00";
        else {
          if (Integer.valueOf(Minute) < 10) return Hour + ":" + "0" + Minute;
          else return Hour + ":" + Minute;
        }
    } else {
      Long v24hour = Long.valueOf("86400");
      Long v12hour = Long.valueOf("43200");
      // PM is chosen when 86400 minus totalTime falls under 43200, that is, when totalTime exceeds
      // 43200. Hour "13" gives 46800 + 780 = 47580, so PM; Hour "11" gives 39600 + 660 = 40260, so
      // AM.
      Long totalTime = (Long.valueOf(Hour) * 3600) + (Long.valueOf(Hour) * 60);
      
      if ( (v24hour - totalTime) < v12hour ){
        String strPmAm = " PM";
        // Hour 12 stays 12, and later hours drop by 12, so 13 shows as 1.
        String strHour = String.valueOf(Integer.valueOf(Hour) == 12 ? 12 : Integer.valueOf(Hour) - 12);
        if (Minute.equals("0")) return strHour + ":" + "00" + strPmAm;
        else {
          if (Integer.valueOf(Minute) < 10) return strHour + ":" + "0" + Minute + strPmAm;
          else return strHour + ":" + Minute + strPmAm;
        }
      } else {
        String strPmAm = " AM";
        // Hour 0 shows as 12 AM; every other morning hour prints unchanged.
        String strHour = Integer.valueOf(Hour) == 0 ? "12" : Hour;
        
        if (Minute.equals("0")) return strHour + ":" + "00" + strPmAm;
        else {
          if (Integer.valueOf(Minute) < 10) return strHour + ":" + "0" + Minute + strPmAm;
          else return strHour + ":" + Minute + strPmAm;
        }
      }
    }

  }
}
