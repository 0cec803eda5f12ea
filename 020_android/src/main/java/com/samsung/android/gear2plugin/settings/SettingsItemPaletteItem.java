package com.samsung.android.gear2plugin.settings;

/**
 * A palette setting: id, count string, selected marker and an array of entries read by position.
 */
public class SettingsItemPaletteItem{
	String ID = null;
	String Number = null;	
	String[] Item = new String[0];
	String Selected = null;
	
	public SettingsItemPaletteItem() {
		
	}
	
	/**
	 * The caller's array is kept as is, while setItem stores a copy; getItem returns the held
	 * array itself.
	 */
	public SettingsItemPaletteItem(String aID,String aNumber,String aSelected,String[] tItem) {
		ID = aID;
		Number = aNumber;
		Selected = aSelected;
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

	public String[] getItem() {
		return Item;
	}
	
	/**
	 * Throws ArrayIndexOutOfBoundsException for a position outside Item, including any position
	 * while Item is still the empty default.
	 */
	public String getItemString(int position) {
		return Item[position];
	}
}
