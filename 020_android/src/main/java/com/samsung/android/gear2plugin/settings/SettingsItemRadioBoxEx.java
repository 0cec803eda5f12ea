package com.samsung.android.gear2plugin.settings;

/**
 * Same shape as SettingsItemRadioBox, plus two popup strings, Popup_Index and Popup_Contents, that
 * are stored and returned unchanged. All values are strings, and nothing here checks Number,
 * Selected or Popup_Index against the options.
 */
public class SettingsItemRadioBoxEx{
	String ID = null;
	String Number = null;
	String[] Item = new String[0];
	String Selected = null;
	String Conditional_Value = null;
	/**
	 * Held as text; nothing here parses it into an index.
	 */
	String Popup_Index = null;
	String Popup_Contents = null;

	public SettingsItemRadioBoxEx() {

	}

	/**
	 * Arguments come as id, number, selected, conditional value, options, popup index and popup
	 * contents; the options array is kept, not copied.
	 */
	public SettingsItemRadioBoxEx(String aID,String aNumber,String aSelected,String aConditional_Value,String[] tItem, String aPopup_Index, String aPopup_Contents) {
		ID = aID;
		Number = aNumber;
		Selected = aSelected;
		Conditional_Value = aConditional_Value;
		Item = tItem;
		Popup_Index = aPopup_Index;
		Popup_Contents = aPopup_Contents;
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

	/**
	 * Stores a copy, so later changes to the caller's array don't reach this object.
	 */
	public void setItem(String[] tItem) {
		Item = tItem.clone();
	}

	public void setPopupIndex(String aPopup_Index) {
		Popup_Index = aPopup_Index;
	}

	public void setPopupContents(String aPopup_Contents) {
		Popup_Contents = aPopup_Contents;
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
	 * Throws ArrayIndexOutOfBoundsException for a position outside Item.
	 */
	public String getItemString(int position) {
		return Item[position];
	}

	public String getPopupIndex() {
		return Popup_Index;
	}

	public String getPopupContents() {
		return Popup_Contents;
	}
}
