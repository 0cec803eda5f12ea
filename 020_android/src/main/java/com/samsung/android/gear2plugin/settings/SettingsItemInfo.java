package com.samsung.android.gear2plugin.settings;

/**
 * One setting entry: an id, two type strings, a title and subtitle, plus one slot for each kind of
 * control object (checkbox, radio box, extended radio box, switch, time, date, favorites, list
 * item, palette) and a condition. The slots are independent, and nothing here ties the filled slot
 * to Setting_type, so readers must null-check the slot they use. Copies share the control objects,
 * and destroy only drops references.
 */
public class SettingsItemInfo{
	String ID = null;
	String Title_Type = null;
	String Setting_type = null;
	String Title = null;
	String SubTitle = null;
	SettingsItemCheckBox CheckBox = null;
	SettingsItemRadioBox RadioBox = null;
	SettingsItemSwitchBtn SwitchBtn = null;
	SettingsItemTimePicker TimePicker = null;
	SettingsItemDatePicker DatePicker = null;
	SettingsItemFavorites Favorites = null;
	SettingsItemListItem ListItem = null;
	SettingsItemPaletteItem PaletteItem = null;
	SettingsItemRadioBoxEx RadioBoxEx = null;
	/**
	 * The Conditional string and the SettingsCondition object are stored side by side; nothing
	 * here reads either one.
	 */
	String Conditional = null;
	SettingsCondition Condition = null;
	
	
	public SettingsItemInfo() {
		
	}

	/**
	 * Shallow copy: both entries point at the same control objects, so flipping the copy's
	 * CheckBox through ChangeCheckedStatus also changes the source.
	 */
	public SettingsItemInfo(SettingsItemInfo settingsItemInfo) {
		ID = settingsItemInfo.ID;
		Title_Type = settingsItemInfo.Title_Type;
		Setting_type = settingsItemInfo.Setting_type;
		Title = settingsItemInfo.Title;
		SubTitle = settingsItemInfo.SubTitle;
		CheckBox = settingsItemInfo.CheckBox;
		RadioBox = settingsItemInfo.RadioBox;
		Conditional = settingsItemInfo.Conditional;
		Condition = settingsItemInfo.Condition;
		TimePicker = settingsItemInfo.TimePicker;
		DatePicker = settingsItemInfo.DatePicker;
		SwitchBtn = settingsItemInfo.SwitchBtn;
		Favorites = settingsItemInfo.Favorites;
		PaletteItem  = settingsItemInfo.PaletteItem;
		ListItem = settingsItemInfo.ListItem;
		RadioBoxEx = settingsItemInfo.RadioBoxEx;

	}

	/**
	 * ListItem has no parameter here and stays null until setListItem is called. Parameters don't
	 * follow field order: Conditional and Condition come between RadioBox and SwitchBtn, and
	 * TimePicker follows SwitchBtn.
	 */
	public SettingsItemInfo(String aID,String aTitle_Type,String aSetting_type,String tTitle,String tSubTitle,
						SettingsItemCheckBox tCheckBox,SettingsItemRadioBox tRadioBox,String aConditional,
						SettingsCondition tCondition, SettingsItemSwitchBtn tSwitchBtn,SettingsItemTimePicker tTimePicker,
						SettingsItemDatePicker tDatePicker,SettingsItemFavorites tFavorites, SettingsItemPaletteItem tPalette , SettingsItemRadioBoxEx tRadioBoxEx) {
		ID = aID;
		Title_Type = aTitle_Type;
		Setting_type = aSetting_type;
		Title = tTitle;
		SubTitle = tSubTitle;
		CheckBox = tCheckBox;
		RadioBox = tRadioBox;
		Conditional = aConditional;
		Condition = tCondition;
		TimePicker = tTimePicker;
		DatePicker = tDatePicker;
		SwitchBtn = tSwitchBtn;
		Favorites = tFavorites;
		PaletteItem = tPalette;
		RadioBoxEx = tRadioBoxEx;

	}

	public void setID(String aID) {
		ID = aID;
	}
	
	public void setTitleType(String aTitle_Type) {
		Title_Type = aTitle_Type;
	}

	public void setSettingType(String aSetting_type) {
		Setting_type = aSetting_type;
	}	

	public void setTitle(String tTitle) {
		Title = tTitle;
	}

	public void setSubTitle(String tSubTitle) {
		SubTitle = tSubTitle;
	}

	public void setRadioBox(SettingsItemRadioBox tRadioBox) {
		RadioBox = tRadioBox;
	}

	/**
	 * setPalette and getPalette write and read the PaletteItem slot.
	 */
	public void setPalette(SettingsItemPaletteItem tPaletteItem) {
		PaletteItem = tPaletteItem;
	}

	public void setCheckBox(SettingsItemCheckBox tCheckBox) {
		CheckBox = tCheckBox;
	}

	public void setSwitchBtn(SettingsItemSwitchBtn tSwitchBtn) {
		SwitchBtn = tSwitchBtn;
	}

	public void setTimePicker(SettingsItemTimePicker tTimePicker) {
		TimePicker = tTimePicker;
	}

	public void setDatePicker(SettingsItemDatePicker tDatePicker) {
		DatePicker = tDatePicker;
	}
	public void setFavorites(SettingsItemFavorites tFavorites) {
		Favorites = tFavorites;
	}

	public void setListItem(SettingsItemListItem listitem) {
		ListItem = listitem;
	}

	public void setConditional(String aConditional) {
		Conditional = aConditional;
	}
	public void setCondition(SettingsCondition tCondition) {
		Condition = tCondition;
	}

	public void setRadioBoxEx(SettingsItemRadioBoxEx tRadioBoxEx) {
		RadioBoxEx = tRadioBoxEx;
	}

	public String getID() {
		return ID;
	}
	
	public String getTitleType() {
		return Title_Type;
	}

	public String getSettingType() {
		return Setting_type;
	}

	public String getTitle() {
		return Title;
	}

	public String getSubTitle() {
		return SubTitle;
	}

	public SettingsItemCheckBox getCheckBox() {
		return CheckBox;
	}

	public SettingsItemRadioBox getRadioBox() {
		return RadioBox;
	}

	public SettingsItemPaletteItem getPalette() {
		return PaletteItem;
	}

	public SettingsItemListItem getListItem() {
		return ListItem;
	}

	public SettingsItemTimePicker getTimePicker() {
		return TimePicker;
	}

	public SettingsItemDatePicker getDatePicker() {
		return DatePicker;
	}

	public SettingsItemFavorites getFavorites() {
		return Favorites;
	}

	public SettingsItemSwitchBtn getSwitchBtn() {
		return SwitchBtn;
	}

	public String getConditional() {
		return Conditional;
	}

	public SettingsCondition getCondition() {
		return Condition;
	}

	public SettingsItemRadioBoxEx getRadioBoxEx() {
		return RadioBoxEx;
	}

	/**
	 * Nulls every field, so afterwards every getter returns null. The control objects themselves
	 * are left intact, so an entry copied from this one keeps using them.
	 */
	public void destroy(){
		ID = null;
		Title_Type = null;
		Setting_type = null;
		Title = null;
		SubTitle = null;
		CheckBox = null;
		RadioBox = null;
		RadioBoxEx = null;
		SwitchBtn = null;
		TimePicker = null;
		DatePicker = null;
		Favorites = null;
		ListItem = null;
		PaletteItem = null;
		Conditional = null;
		Condition = null;
	}
}
