/*
 * Switch setting with an ID, labels and a "yes"/"no" state string; ChangeSwitchCheckedStatus flips
 * the state and picks the next label the same way the checkbox does.
 */
package com.samsung.android.gear1plugin.settings;

public class SettingsItemSwitchBtn
{
	String	ID		= null;	
	String[]   Item   = new String[0];
	String  SwitchChecked = null;
	
	public SettingsItemSwitchBtn()
	{
		
	}
	
	public SettingsItemSwitchBtn(String aID, String[] tItem, String _SwitchChecked)
	{
		this.ID		= aID;		
		this.Item   = tItem;	
		this.SwitchChecked = _SwitchChecked;
	}
	
	public void setId(String aID)
	{
		this.ID = aID;
	}
	
	public void setItem(String[] tItem)
	{
		this.Item = tItem.clone();
	}
	
	public void setSwitchChecked(String _SwitchChecked)
	{
		this.SwitchChecked = _SwitchChecked;
	}	
	
	public String getId()
	{
		return this.ID;
	}
	
	public String[] getItem()
	{
		return this.Item;
	}
	
	public String getSwitchChecked()
	{
		return this.SwitchChecked;
	}
	
	/**
	 * An empty first label returns null and leaves the state alone. Otherwise the state flips
	 * ("yes" to "no", anything else to "yes") and the method returns the label that is not
	 * beforeTxt: Item {"A","B"} with beforeTxt "B" returns "A". SwitchChecked must be non-null,
	 * and Item needs two entries when beforeTxt matches.
	 */
	public String ChangeSwitchCheckedStatus(String beforeTxt)
	{
		String temp;
		
		if (this.Item[0].length() == 0)
			temp = null;
		
		else
		{
			if (this.Item[0].compareTo(beforeTxt) == 0)
			{
				// Yes or No
				if (this.getSwitchChecked().compareTo("yes") == 0)
					this.setSwitchChecked("no");
				else
					this.setSwitchChecked("yes");
				
				temp = this.Item[1];
			}
			
			else
			{
				if (this.getSwitchChecked().compareTo("yes") == 0)
					this.setSwitchChecked("no");
				else
					this.setSwitchChecked("yes");
				
				temp = this.Item[0];
			}
		}
		
		return temp;
	}	
}
