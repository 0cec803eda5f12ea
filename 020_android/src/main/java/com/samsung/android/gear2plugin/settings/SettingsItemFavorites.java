package com.samsung.android.gear2plugin.settings;

/**
 * A favorites setting: id, a count string, a selected marker and three arrays read at the same
 * position through getItemString, getClassName and getIsAppWidget.
 */
public class SettingsItemFavorites{
	String ID = null;
	String Number = null;	
	/**
	 * All three arrays start empty, so a position accessor throws ArrayIndexOutOfBoundsException
	 * until its array is set; the constructor sets only Item.
	 */
	String[] Item = new String[0];
	String[] ClassNameItem = new String[0];
	String[] IsAppWidget = new String[0];
	String Selected = null;
	
	public SettingsItemFavorites() {
		
	}
	
	public SettingsItemFavorites(String aID,String aNumber,String aSelected,String[] tItem) {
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
	
	/**
	 * The setters store copies, but the constructor keeps the caller's array and the getters
	 * return the held array itself.
	 */
	public void setItem(String[] tItem) {
		Item = tItem.clone();
	}

	public void setClassNameItem(String[] tClassNameItem) {
		ClassNameItem = tClassNameItem.clone();
	}
	
	public void setIsAppWidgetItem(String[] tIsAppWidget) {
		IsAppWidget = tIsAppWidget.clone();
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
