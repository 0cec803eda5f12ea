/*
 * Radio-group setting holding an ID, an option count and the selected entry as strings, a
 * conditional value, and the option labels. The constructor keeps the caller's array, while
 * setItem stores a copy. getItem returns the held array itself, so edits made through it change
 * this object.
 */
package com.samsung.android.gear1plugin.settings;

public class SettingsItemRadioBox
{
	String	ID		= null;
	String	Number = null;
	String[] Item    = new String[0];
	String  Selected = null;
	String  Conditional_Value = null;
	
	public SettingsItemRadioBox()
	{
		
	}
	
	public SettingsItemRadioBox(String aID, String aNumber, String aSelected, String aConditional_Value, String[] tItem)
	{
		this.ID		= aID;
		this.Number  = aNumber;
		this.Selected = aSelected;
		this.Conditional_Value = aConditional_Value;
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
	
	public void setConditionalValue(String aConditional_Value)
	{
		this.Conditional_Value = aConditional_Value;
	}	
	
	public void setItem(String[] tItem)
	{
		this.Item = tItem.clone();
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
	
	public String getConditionalValue()
	{
		return this.Conditional_Value;
	}	
	
	public String[] getItem()
	{
		return this.Item;
	}
	
	/**
	 * Indexes the labels directly, so positions outside the array throw
	 * ArrayIndexOutOfBoundsException; nothing ties this range to Number.
	 */
	public String getItemString(int position)
	{
		return this.Item[position];
	}
}
