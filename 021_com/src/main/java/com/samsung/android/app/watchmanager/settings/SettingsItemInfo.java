package com.samsung.android.app.watchmanager.settings;

/**
 * @brief 
 *
 *   Settings menu's Settings Content
 *
 */
public class SettingsItemInfo {
  /**
   * Describes one settings row: its ID, its title type, its setting type, its titles and a set of
   * widget holders. Each holder is null until set. Nothing here checks that the holder matching
   * Setting_type is present, so callers must check for null before using a holder.
   */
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
  
  /**
   * Conditional is kept as a raw string, and Condition holds a type with a related ID. Either can
   * be null, and neither is checked against the other here.
   */
  String Conditional = null;
  SettingsCondition Condition = null;
  
  public SettingsItemInfo() {
  }
  
  /**
   * @brief Copy
   */
  public SettingsItemInfo(SettingsItemInfo copy) {
    // This is a shallow copy. The widget holders and Condition are shared with the source, so
    // changing a CheckBox or RadioBox through the copy also changes the source row. The strings
    // can be shared without risk because they cannot change.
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
   * @param aID
   * @param aTitle_Type
   * @param aSetting_type
   * @param tTitle
   * @param tSubTitle
   * @param tCheckBox
   * @param tRadioBox
   * @param aConditional
   * @param tCondition
   * @param tSwitchBtn
   * @param tTimePicker
   * @param tDatePicker
   * @param tFavorites
   */
  public SettingsItemInfo(String aID, String aTitle_Type, String aSetting_type, String tTitle, 
      String tSubTitle, SettingsItemCheckBox tCheckBox, SettingsItemRadioBox tRadioBox, 
      String aConditional, SettingsCondition tCondition, SettingsItemSwitchBtn tSwitchBtn, 
      SettingsItemTimePicker tTimePicker, SettingsItemDatePicker tDatePicker, SettingsItemFavorites tFavorites) {

    // The parameter order differs from the field order: SwitchBtn comes after Condition and before
    // the pickers. ListItem is not a parameter and stays null here.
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
  
  //------------------------------------------------------------------------------------------------
  // Set Value
  /**
   * @brief set ID
   * @param aID
   */
  public void setID(String aID) {
    this.ID = aID;
  }
    
  /**
   * @brief setTitle Type
   * @param aTitle_Type
   */
  public void setTitleType(String aTitle_Type) {
    this.Title_Type = aTitle_Type;
  }
  
  /**
   * @brief Set Setting type
   * @param aSetting_type
   */
  public void setSettingType(String aSetting_type) {
    this.Setting_type = aSetting_type;
  }
  
  /**
   * @brief Set Title
   * @param tTitle
   */
  public void setTitle(String tTitle) {
    this.Title = tTitle;
  }
  
  /**
   * @brief Set SubTitle
   * @param tSubTitle
   */
  public void setSubTitle(String tSubTitle) {
    this.SubTitle = tSubTitle;
  }
  
  /**
   * @brief Set RadioBox
   * @param tRadioBox
   */
  public void setRadioBox(SettingsItemRadioBox tRadioBox) {
    this.RadioBox = tRadioBox;
  }
  
  /**
   * @brief Set CheckBox
   * @param tCheckBox
   */
  public void setCheckBox(SettingsItemCheckBox tCheckBox) {
    this.CheckBox = tCheckBox;
  }
  
  /**
   * @brief Set SwitchBtn
   * @param tSwitchBtn
   */
  public void setSwitchBtn(SettingsItemSwitchBtn tSwitchBtn) {
    this.SwitchBtn = tSwitchBtn;
  }
  
  /**
   * @brief Set TimePicker
   * @param tTimePicker
   */
  public void setTimePicker(SettingsItemTimePicker tTimePicker) {
    this.TimePicker = tTimePicker;
  }
  


  /**
   * @brief Set DatePicker
   * @param tDatePicker
   */
  public void setDatePicker(SettingsItemDatePicker tDatePicker) {
    this.DatePicker = tDatePicker;
  }

  /**
   * @brief Set Favorites
   * @param tFavorites
   */
  public void setFavorites(SettingsItemFavorites tFavorites) {
    this.Favorites = tFavorites;
  }
  /**
   * @brief Set ListItem
   * @param listitem
   */
  public void setListItem(SettingsItemListItem listitem) {
    this.ListItem = listitem;
  }


  
  /**
   * @brief setConditional
   * @param aConditional
   */
  public void setConditional(String aConditional) {
    this.Conditional = aConditional;
  }
  
  /**
   * @brief Set Condition
   * @param tCondition
   */
  public void setCondition(SettingsCondition tCondition) {
    this.Condition = tCondition;
  }
  
  
  //--------------------------------------------------------------------------
  // Get Value
  /**
   * @brief Get ID
   * @return ID
   */
  public String getID() {
    return ID;
  }
    
  /**
   * @brief Get Title type
   * @return Title type
   */
  public String getTitleType() {
    return Title_Type;
  }

  /**
   * @brief Get Setting type
   * @return Setting type
   */
  public String getSettingType() {
    return Setting_type;
  }

  /**
   * @brief Get Title
   * @return Title
   */
  public String getTitle() {
    return Title;
  }

  /**
   * @brief Get SubTitle
   * @return SubTitle
   */
  public String getSubTitle() {
    return SubTitle;
  }

  /**
   * @brief Get CheckBox
   * @return CheckBox
   */
  public SettingsItemCheckBox getCheckBox() {
    // Each getter returns the stored object, not a copy, and returns null when that holder was
    // never set.
    return CheckBox;
  }
  
  /**
   * @brief Get RadioBox
   * @return RadioBox
   */
  public SettingsItemRadioBox getRadioBox() {
    return RadioBox;
  }
  /**
   * @brief Get ListItem
   * @return ListItem
   */
  public SettingsItemListItem getListItem() {
  return ListItem;
  }

  /**
   * @brief Get TimePicker
   * @return TimePicker
   */
  public SettingsItemTimePicker getTimePicker() {
    return TimePicker;
  }  

  /**
   * @brief Get DatePicker
   * @return DatePicker
   */
  public SettingsItemDatePicker getDatePicker() {
    return DatePicker;
  }

  /**
   * @brief Get Favorites
   * @return Favorites
   */
  public SettingsItemFavorites getFavorites() {
    return Favorites;
  }
  
  /**
   * @brief Get SwitchBtn
   * @return SwitchBtn
   */
  public SettingsItemSwitchBtn getSwitchBtn() {
    return SwitchBtn;
  }
  
    /**
   * @brief Get Conditional
   * @return Conditional
   */
  public String getConditional() {
    return Conditional;
  }
  
  /**
   * @brief Get Condition
   * @return Condition
   */
  public SettingsCondition getCondition() {
    return Condition;
  }
  
}
