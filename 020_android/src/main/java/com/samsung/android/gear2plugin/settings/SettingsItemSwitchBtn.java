package com.samsung.android.gear2plugin.settings;

/**
 * One switch setting: its id, its labels and a "yes"/"no" state that ChangeSwitchCheckedStatus
 * flips.
 */
public class SettingsItemSwitchBtn{
	String ID = null;
	/**
	 * The constructor keeps the caller's array, while setItem stores a copy.
	 */
	String[] Item = new String[0] ;
	String SwitchChecked = null;
	
	public SettingsItemSwitchBtn() {
	}	

	public SettingsItemSwitchBtn(String aID,String[] tItem, String _SwitchChecked) {
		ID = aID;
		Item = tItem;
		SwitchChecked = _SwitchChecked;
	}
	
	public void setId(String aID) {
		ID = aID;
	}
	
	public void setItem(String[] tItem) {
		Item = tItem.clone();
	}

	public void setSwitchChecked(String _SwitchChecked) {
		SwitchChecked = _SwitchChecked;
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
	 * Flips SwitchChecked and returns the label other than beforeTxt. With Item {"A","B"},
	 * beforeTxt "B" and state "no", the state becomes "yes" and "A" is returned. A beforeTxt equal
	 * to Item[0] needs a second entry. An empty Item[0] returns null without a flip, and a null
	 * state throws NullPointerException once the flip is reached.
	 */
	public String ChangeSwitchCheckedStatus(String beforeTxt){
		String returnStr = null;
		if (Item[0].length() == 0) {
			returnStr = null;
		} else if (Item[0].compareTo(beforeTxt)==0) {
			if (getSwitchChecked().compareTo("yes")==0) {
				setSwitchChecked("no");
			} else {
				setSwitchChecked("yes");
			}
			returnStr = Item[1];
		} else {
			if (getSwitchChecked().compareTo("yes")==0) {
				setSwitchChecked("no");
			} else {
				setSwitchChecked("yes");
			}
			returnStr = Item[0];
		}
		return returnStr;
	}
	
}
