/*
 * Models a two-label check box: an ID, an Item array of labels and a Checked flag kept as the text
 * "yes" or "no". ChangeCheckedStatus flips the flag and returns the label to show next, so the
 * caller passes in the label currently shown.
 */
package com.samsung.android.app.watchmanager.settings;

/**
 * @brief 
 *
 *   Settings Content(body) Sub : CheckBox
 */
public class SettingsItemCheckBox {
  String ID = null;
  String[] Item = new String[] {};
  String Checked = null;
  
  public SettingsItemCheckBox() {
  }
  
  public SettingsItemCheckBox(String aID, String[] tItem, String aChecked) {
    this.ID = aID;
    this.Item = tItem;
    this.Checked = aChecked;
  }
  public void setId(String aID) {
    this.ID = aID;
  }
  public void setItem(String[] tItem) {
    this.Item = tItem.clone();
  }
  public void setChecked(String aChecked) {
    this.Checked = aChecked;
  }
  
  public String getId() {
    return ID;
  }
  public String[] getItem() {
    return Item;
  }
  public String getChecked() {
    return Checked;
  }
  
  /**
   * @brief ChangeCheck
   * @param beforeTxt
   * @return current checked text : Text
   */
  public String ChangeCheckedStatus( String beforeTxt ) {
    // An empty Item array throws here, before any check; an empty first label returns null and
    // leaves Checked unchanged.
    if ( Item[0].length() == 0 ) return null;

    String tmpStr = null;
    // Both branches flip Checked the same way, and only the returned label differs. Example: Item
    // {"On","Off"}, Checked "yes" and beforeTxt "On" give Checked "no" and return "Off".
    if(Item[0].compareTo(beforeTxt) == 0) {
      if (this.getChecked().compareTo("yes") == 0) this.setChecked("no");
      else this.setChecked("yes");
      tmpStr = this.Item[1];
    } else {
      if (this.getChecked().compareTo("yes") == 0) this.setChecked("no");
      else this.setChecked("yes");
      tmpStr = this.Item[0];
    }
    return tmpStr;
  }
  
}
