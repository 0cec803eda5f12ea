package com.samsung.android.gear2plugin.settings;

/**
 * One radio-group setting: id, count string, selected value, option array and a conditional value,
 * all kept as strings. Nothing here parses Number or Selected or checks them against the length of
 * Item.
 */
public class SettingsItemRadioBox{
	String ID = null;
	String Number = null;	
	String[] Item = new String[0];
	String Selected = null;
	String Conditional_Value = null;

	public SettingsItemRadioBox() {
		
	}
	
	/**
	 * Keeps the caller's array, while setItem stores a copy.
	 */
	public SettingsItemRadioBox(String aID,String aNumber,String aSelected,String aConditional_Value,String[] tItem) {
		ID = aID;
		Number = aNumber;
		Selected = aSelected;
		Conditional_Value = aConditional_Value;
		Item = tItem;
	}

	public void setId(String aID) {
		ID = aID;
	}

	public void setNumber(String aNumber) {
		Number = aNumber;
	}
	
	public void setSelected(String aSelected) {
		Selected = aSelected;
	}

	public void setConditionalValue(String aConditional_Value) {
		Conditional_Value = aConditional_Value;
	}

	public void setItem(String[] tItem) {
		Item = tItem.clone();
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
	 * Throws ArrayIndexOutOfBoundsException for a position outside Item, including any position
	 * while Item is still empty.
	 */
	public String getItemString(int position) {
		return Item[position];
	}
}
