/*
 * Models an on/off switch with two labels in Item and its state in SwitchChecked as "yes" or "no".
 * ChangeSwitchCheckedStatus takes the label currently shown, flips the state and returns the other
 * label.
 */
package com.samsung.android.app.watchmanager.settings;

/**
 * @brief 
 *
 *   Settings Content(body) Sub : SwitchBtn
 */
public class SettingsItemSwitchBtn {
  String ID = null;
  String[] Item = new String[] {};
  String SwitchChecked = null;
  
  public SettingsItemSwitchBtn() {
  }
  
  public SettingsItemSwitchBtn(String aID, String[] tItem, String _SwitchChecked) {
    this.ID = aID;
    this.Item = tItem;
    this.SwitchChecked = _SwitchChecked;
  }
  public void setId(String aID) {
    this.ID = aID;
  }
  public void setItem(String[] tItem) {
    this.Item = tItem.clone();
  }
  public void setSwitchChecked(String _SwitchChecked) {
    this.SwitchChecked = _SwitchChecked;
  }
  
  public String getId() {
    return ID;
  }
  public String[] getItem() {
    return Item;
  }
  public String getSwitchChecked() {
    return SwitchChecked;
  }
  
  /**
   * @brief ChangeCheck
   * @param beforeTxt
   * @return current checked text : Text
   */
  public String ChangeSwitchCheckedStatus( String beforeTxt ) {
    // Item must hold at least one entry or this throws; an empty first label returns null without
    // changing SwitchChecked.
    if ( Item[0].length() == 0 ) return null;

    String tmpStr = null;
    // Both branches flip the state the same way, and a null SwitchChecked throws
    // NullPointerException. Example: Item {"On","Off"}, beforeTxt "Off" and state "no" give state
    // "yes" and return "On".
    if(Item[0].compareTo(beforeTxt) == 0) {
      if (this.getSwitchChecked().compareTo("yes") == 0) this.setSwitchChecked("no");
      else this.setSwitchChecked("yes");
      tmpStr = this.Item[1];
    } else {
      if (this.getSwitchChecked().compareTo("yes") == 0) this.setSwitchChecked("no");
      else this.setSwitchChecked("yes");
      tmpStr = this.Item[0];
    }
    return tmpStr;
  }
  
}
