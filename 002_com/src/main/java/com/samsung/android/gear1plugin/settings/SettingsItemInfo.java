/*
 * One entry of a settings screen. It holds ID, title type, setting type, title and subtitle
 * strings, plus references to the widget objects an item can carry: checkbox, radio box, switch,
 * time and date pickers, favorites and list item. It also holds a condition string and a
 * SettingsCondition. Nothing here ties the setting type to which widget is set, and any of them
 * may be null. Getters return the held objects, so a caller that changes a returned widget changes
 * this item too.
 */
package com.samsung.android.gear1plugin.settings;

public class SettingsItemInfo
{
	String		ID			= null;
	String		Title_Type  = null;
	String		Setting_type = null;
	String		Title = null;
	String		SubTitle	= null;
	
	SettingsItemCheckBox    CheckBox = null;
	SettingsItemRadioBox	 RadioBox    = null;
	SettingsItemSwitchBtn   SwitchBtn    = null;
	SettingsItemTimePicker	 TimePicker    = null;
	SettingsItemDatePicker	 DatePicker    = null;
	SettingsItemFavorites   Favorites    = null;	
	SettingsItemListItem    ListItem    = null;	
	
	/**
	 * Conditional is a plain string kept apart from the Condition object; this class never
	 * compares or links the two.
	 */
	String    Conditional = null;
	SettingsCondition Condition = null;
	
	public SettingsItemInfo()
	{
		
	}
	
	/**
	 * Shallow copy: the strings and widget objects are shared with the source, not duplicated, so
	 * toggling the copy's checkbox also shows in the source item. A null argument throws
	 * NullPointerException on the first field read.
	 */
	public SettingsItemInfo( SettingsItemInfo copy )
	{
		this.ID = copy.ID;
		this.Title_Type = copy.Title_Type;
		this.Setting_type = copy.Setting_type;
		this.Title = copy.Title;
		this.SubTitle = copy.SubTitle;
		
		this.CheckBox = copy.CheckBox;
		this.RadioBox = copy.RadioBox;		
		this.Conditional = copy.Conditional;
		this.Condition = copy.Condition;
		
		this.TimePicker = copy.TimePicker;
		this.DatePicker = copy.DatePicker;
		
		this.SwitchBtn = copy.SwitchBtn;
		this.Favorites = copy.Favorites;		
		this.ListItem = copy.ListItem;
	}
	
	/**
	 * Sets every field except ListItem, which stays null until setListItem is called; any widget
	 * argument may be null and is stored as null.
	 */
	public SettingsItemInfo(String aID, String aTitle_Type, String aSetting_type, String tTitle, String tSubTitle,
			SettingsItemCheckBox tCheckBox,
			SettingsItemRadioBox tRadioBox, String aConditional,
			SettingsCondition tCondition, 
			SettingsItemSwitchBtn tSwitchBtn, SettingsItemTimePicker tTimePicker, SettingsItemDatePicker tDatePicker, SettingsItemFavorites tFavorites
			)
	{
		this.ID = aID;
		this.Title_Type = aTitle_Type;
		this.Setting_type = aSetting_type;		
		this.Title = tTitle;
		this.SubTitle = tSubTitle;
		this.CheckBox = tCheckBox;
		this.RadioBox = tRadioBox;		
		this.Conditional = aConditional;
		this.Condition = tCondition;
		
		this.TimePicker = tTimePicker;
		this.DatePicker = tDatePicker;
		this.SwitchBtn = tSwitchBtn;
		this.Favorites = tFavorites;
	}
	
	public void setID(String aID)
	{
		this.ID = aID;
	}
	
	public void setTitleType(String aTitle_Type)
	{
		this.Title_Type = aTitle_Type;
	}
	
	public void setSettingType(String aSetting_type)
	{
		this.Setting_type = aSetting_type;
	}
	
	public void setTitle(String tTitle)
	{
		this.Title = tTitle;
	}
	
	public void setSubTitle(String tSubTitle)
	{
		this.SubTitle = tSubTitle;
	}
	
	public void setRadioBox(SettingsItemRadioBox tRadioBox)
	{
		this.RadioBox = tRadioBox;
	}
	
	public void setCheckBox(SettingsItemCheckBox tCheckBox)
	{
		this.CheckBox = tCheckBox;
	}
	
	public void setSwitchBtn(SettingsItemSwitchBtn tSwitchBtn)
	{
		this.SwitchBtn = tSwitchBtn;
	}	
	
	public void setTimePicker(SettingsItemTimePicker tTimePicker)
	{
		this.TimePicker = tTimePicker;
	}
	
	public void setDatePicker(SettingsItemDatePicker tDatePicker)
	{
		this.DatePicker = tDatePicker;
	}
	
	public void setFavorites(SettingsItemFavorites tFavorites)
	{
		this.Favorites = tFavorites;
	}	
	
	public void setListItem(SettingsItemListItem listitem)
	{
		this.ListItem = listitem;
	}
	
	public void setConditional(String aConditional)
	{
		this.Conditional = aConditional;
	}	
	
	public void setCondition(SettingsCondition tCondition)
	{
		this.Condition = tCondition;
	}	
	
	public String getID()
	{
		return this.ID;
	}
	
	public String getTitleType()
	{
		return this.Title_Type;
	}
	
	public String getSettingType()
	{
		return this.Setting_type;
	}
	
	public String getTitle()
	{
		return this.Title;
	}
	
	public String getSubTitle()
	{
		return this.SubTitle;
	}
	
	public SettingsItemCheckBox getCheckBox()
	{
		return this.CheckBox;
	}

	public SettingsItemRadioBox getRadioBox()
	{
		return this.RadioBox;
	}
	
	public SettingsItemListItem getListItem(){
		return this.ListItem;
	}
	
	public SettingsItemTimePicker getTimePicker()
	{
		return this.TimePicker;
	}
	
	public SettingsItemDatePicker getDatePicker()
	{
		return this.DatePicker;
	}
	
	public SettingsItemFavorites getFavorites()
	{
		return this.Favorites;
	}	
	
	public SettingsItemSwitchBtn getSwitchBtn()
	{
		return this.SwitchBtn;
	}
	
	public String getConditional()
	{
		return this.Conditional;
	}
	
	public SettingsCondition getCondition()
	{
		return this.Condition;
	}	
}
