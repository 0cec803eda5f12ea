/*
 * Models a radio group: an ID, a Number string, the option labels in Item, the Selected option and
 * a conditional value. All of them are stored as given and read back through getters.
 */
package com.samsung.android.app.watchmanager.settings;

/**
 * @brief 
 *
 *   Settings Content(body) Sub : RadioBox
 */
public class SettingsItemRadioBox {
  String ID = null;
  String Number = null;
  String[] Item = new String[]{};
  String Selected = null;
  String Conditional_Value = null;
  
  public SettingsItemRadioBox() {
  }
  
  /**
   * Item comes last in the argument list and is kept by reference, while setItem stores a clone.
   */
  public SettingsItemRadioBox(String aID, String aNumber, String aSelected, String aConditional_Value, String[] tItem) {
    this.ID = aID;
    this.Number = aNumber;
    this.Selected = aSelected;
    this.Conditional_Value = aConditional_Value;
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
  public void setConditionalValue(String aConditional_Value) {
    this.Conditional_Value = aConditional_Value;
  }
  public void setItem(String[] tItem) {
    this.Item = tItem.clone();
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
  public String getConditionalValue() {
    return Conditional_Value;
  }
  public String[] getItem() {
    return Item;
  }
 
  /**
   * Reads one option label; a position outside Item throws ArrayIndexOutOfBoundsException, and
   * while Item is still the empty default, every position does.
   */
  public String getItemString(int position) {
    return Item[position];
  }
  
}
