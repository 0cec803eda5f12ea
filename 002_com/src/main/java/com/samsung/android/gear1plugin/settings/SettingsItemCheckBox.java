/*
 * Checkbox setting holding an ID, an array of labels and a "yes"/"no" checked string, with a
 * method that flips the state and picks the label to show next.
 */
package com.samsung.android.gear1plugin.settings;

public class SettingsItemCheckBox
{
	String	ID		= null;
	String[] Item    = new String[0];
	String  Checked = null;
	
	public SettingsItemCheckBox()
	{
		
	}
	
	public SettingsItemCheckBox(String aID, String[] tItem, String aChecked)
	{
		this.ID		= aID;
		this.Item    = tItem;
		this.Checked = aChecked;
	}
	
	public void setId(String aID)
	{
		this.ID = aID;
	}
	
	/**
	 * Stores a copy of the array, whereas the constructor keeps the caller's array itself.
	 */
	public void setItem(String[] tItem)
	{
		this.Item = tItem.clone();
	}
	
	public void setChecked(String aChecked)
	{
		this.Checked = aChecked;
	}
	
	public String getId()
	{
		return this.ID;
	}
	
	public String[] getItem()
	{
		return this.Item;
	}
	
	public String getChecked()
	{
		return this.Checked;
	}
	
	/**
	 * Returns null without flipping when the first label is empty. Otherwise it flips Checked
	 * ("yes" becomes "no", anything else becomes "yes") and returns the label that is not
	 * beforeTxt. For example, Item {"On","Off"}, beforeTxt "On" and Checked "yes" give Checked
	 * "no" and return "Off". Item needs one entry, or two when beforeTxt matches, and a null
	 * Checked throws NullPointerException.
	 */
	public String ChangeCheckedStatus(String beforeTxt)
	{
		String temp;
		
		if (this.Item[0].length() == 0)
			temp = null;
		
		else
		{
			if (this.Item[0].compareTo(beforeTxt) == 0)
			{
				// Yes or No
				if (this.getChecked().compareTo("yes") == 0)
					this.setChecked("no");
				else
					this.setChecked("yes");
				
				temp = this.Item[1];
			}
			
			else
			{
				if (this.getChecked().compareTo("yes") == 0)
					this.setChecked("no");
				else
					this.setChecked("yes");
				
				temp = this.Item[0];
			}
		}
				
		return temp;
	}
}
