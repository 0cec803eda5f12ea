/*
 * Holds a list of favorite entries as three parallel arrays indexed by the same position: display
 * labels in Item, class names, and app-widget flags, plus an ID, a Number string and a Selected
 * string. Each position getter reads straight from its array, so a position past that array's end
 * throws ArrayIndexOutOfBoundsException.
 */
package com.samsung.android.app.watchmanager.settings;

public class SettingsItemFavorites {
  String ID = null;
  String Number = null;
  String[] Item =  new String[] {};
  String[] ClassNameItem =  new String[] {};
  String[] IsAppWidget =  new String[] {};
  String Selected = null;  
  
  public SettingsItemFavorites() {
  }
  
  /**
   * Only the label array is set here, and it is kept without copying; the class-name and
   * app-widget arrays stay empty until their setters run, so getClassName and getIsAppWidget throw
   * for any position until then.
   */
  public SettingsItemFavorites(String aID, String aNumber, String aSelected, String[] tItem) {
    this.ID = aID;
    this.Number = aNumber;
    this.Selected = aSelected;
    this.Item = tItem;
  }
  public void setId(String aID) {
    this.ID = aID;
  }
  public void setNumber(String aNumber) {
    this.Number = aNumber;
  }
  public void setSelected(String aSelected) {
    this.Selected = aSelected;
  }
  public void setItem(String[] tItem) {
    // The array setters store a clone, so later changes to the caller's array do not reach this
    // object; the getters return the held array itself.
    this.Item = tItem.clone();
  }
  
  public void setClassNameItem(String[] tClassNameItem) {
      this.ClassNameItem = tClassNameItem.clone();
  }
  
  public void setIsAppWidgetItem(String[] tIsAppWidget) {
      this.IsAppWidget = tIsAppWidget.clone();
  }
    
  public String getId() {
    return ID;
  }
  public String getNumber() {
    return Number;
  }
  public String getSelected() {
    return Selected;
  }
  public String[] getItem() {
    return Item;
  }
 
  public String getItemString(int position) {
    return Item[position];
  }
  
  public String[] getClassNameItem() {
      return ClassNameItem;
  }
  
  public String getClassName(int position) {
      return ClassNameItem[position];
  }
  
  public String[] getIsAppWidgetItem() {
      return IsAppWidget;
  }
  
  public String getIsAppWidget(int position) {
      return IsAppWidget[position];
  }
  
}
