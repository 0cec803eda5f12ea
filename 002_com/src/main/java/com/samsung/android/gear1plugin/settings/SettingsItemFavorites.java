/*
 * Favorites setting with an ID, a count and a selection kept as strings, plus three parallel
 * arrays (labels, class names and app-widget flags) read by the same position. The four-argument
 * constructor fills only the label array. The class-name and widget arrays stay empty until their
 * setters run, and each setter stores a copy of the array it is given.
 */
package com.samsung.android.gear1plugin.settings;

public class SettingsItemFavorites
{
	String	ID		= null;
	String	Number = null;
	String[] Item    = new String[0];
	String[] ClassNameItem    = new String[0];
	String[] IsAppWidget    = new String[0];
	String  Selected = null;
	
	public SettingsItemFavorites()
	{
		
	}
	
	public SettingsItemFavorites(String aID, String aNumber, String aSelected, String[] tItem)
	{
		this.ID		= aID;
		this.Number  = aNumber;
		this.Selected = aSelected;
		this.Item    = tItem;		
	}
	
	public void setId(String aID)
	{
		this.ID = aID;
	}
	
	public void setNumber(String aNumber)
	{
		this.Number = aNumber;
	}
	
	public void setSelected(String aSelected)
	{
		this.Selected = aSelected;
	}
	
	public void setItem(String[] tItem)
	{
		this.Item = tItem.clone();
	}
	
	public void setClassNameItem(String[] tClassNameItem)
	{
		this.ClassNameItem = tClassNameItem.clone();
	}
	
	public void setIsAppWidgetItem(String[] tIsAppWidget)
	{
		this.IsAppWidget = tIsAppWidget.clone();
	}
	
	public String getId()
	{
		return this.ID;
	}
	
	public String getNumber()
	{
		return this.Number;
	}
	
	public String getSelected()
	{
		return this.Selected;
	}
	
	public String[] getItem()
	{
		return this.Item;
	}
	
	/**
	 * A position outside 0 to length-1 of the label array throws ArrayIndexOutOfBoundsException;
	 * getClassName and getIsAppWidget follow the same rule for their own arrays, which may be
	 * shorter.
	 */
	public String getItemString(int position)
	{
		return this.Item[position];
	}
	
	public String[] getClassNameItem()
	{
		return this.ClassNameItem;
	}
	
	public String getClassName(int position)
	{		
		return this.ClassNameItem[position];
	}
	
	public String[] getIsAppWidgetItem()
	{
		return this.IsAppWidget;
	}
	
	public String getIsAppWidget(int position)
	{		
		return this.IsAppWidget[position];
	}
}
