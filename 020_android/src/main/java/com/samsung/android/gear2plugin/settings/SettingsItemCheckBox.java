package com.samsung.android.gear2plugin.settings;

/**
 * Holds one checkbox setting: its id, its labels and a "yes"/"no" checked flag that
 * ChangeCheckedStatus flips.
 */
public class SettingsItemCheckBox{
	String ID = null;
	/**
	 * The constructor keeps the caller's array, while setItem stores a copy.
	 */
	String[] Item = new String[0] ;
	String Checked = null;
	
	public SettingsItemCheckBox() {
	}	

	public SettingsItemCheckBox(String aID,String[] tItem,String aChecked) {
		ID = aID;
		Item = tItem;
		Checked = aChecked;
	}
	
	public void setId(String aID) {
		ID = aID;
	}
	
	public void setItem(String[] tItem) {
		Item = tItem.clone();
	}

	public void setChecked(String aChecked) {
		Checked = aChecked;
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
	 * Flips Checked, where any value other than "yes" becomes "yes", and returns the other label.
	 * With Item {"On","Off"}, beforeTxt "On" and Checked "yes", Checked becomes "no" and "Off" is
	 * returned. Any other beforeTxt returns Item[0]. An empty Item[0] returns null and leaves the
	 * flag alone, and an empty array throws.
	 */
	public String ChangeCheckedStatus(String beforeTxt){
		String returnStr = null;
		if (Item[0].length() == 0) {
			returnStr = null;
		} else if (Item[0].compareTo(beforeTxt)==0) {
			if (getChecked().compareTo("yes")==0) {
				setChecked("no");
			} else {
				setChecked("yes");
			}
			returnStr = Item[1];
		} else {
			if (getChecked().compareTo("yes")==0) {
				setChecked("no");
			} else {
				setChecked("yes");
			}
			returnStr = Item[0];
		}
		return returnStr;
	}
	
}
