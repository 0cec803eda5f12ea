/*
 * Holds a date chosen in a picker as an ID and year, month and day strings; getDate joins them
 * with slashes for display.
 */
package com.samsung.android.app.watchmanager.settings;

/*
 *  Settings Content(body) Sub : DatePicker
 */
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
  
  public String getDate() {
    // Month is kept zero-based, so it is parsed and raised by one: Month "0" prints as 1 and "11"
    // as 12. A null or non-numeric Month throws NumberFormatException.
    return  Year + "/" + (Integer.parseInt(Month) + 1) + "/" + Day;
  }
}
