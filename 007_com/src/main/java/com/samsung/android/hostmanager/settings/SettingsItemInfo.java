/*
 * Describes one settings entry: identity and title strings, one slot for each widget kind, and a
 * conditional string with its SettingsCondition. The widget kinds are check box, radio box,
 * extended radio box, switch, time picker, date picker, favorites, list item and palette. An entry
 * is built empty and filled through setters, built in one call by the long constructor, or copied
 * from another entry. Getters hand back the stored objects, so a caller that changes a returned
 * widget changes this entry too. destroy clears every field back to null.
 */
package com.samsung.android.hostmanager.settings;

public class SettingsItemInfo {
    /**
     * Every field starts null, and the getters return null for any slot never set.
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
    SettingsItemPaletteItem PaletteItem = null;
    SettingsItemRadioBoxEx RadioBoxEx = null;
    String Conditional = null;
    SettingsCondition Condition = null;

    public SettingsItemInfo() {
    }

    /**
     * Shallow copy of all sixteen fields: the strings and widget objects are shared with copy, not
     * duplicated, so editing a widget through either entry is seen by both. A null copy throws
     * NullPointerException.
     */
    public SettingsItemInfo(SettingsItemInfo copy) {
        ID = copy.ID;
        Title_Type = copy.Title_Type;
        Setting_type = copy.Setting_type;
        Title = copy.Title;
        SubTitle = copy.SubTitle;
        CheckBox = copy.CheckBox;
        RadioBox = copy.RadioBox;
        Conditional = copy.Conditional;
        Condition = copy.Condition;
        TimePicker = copy.TimePicker;
        DatePicker = copy.DatePicker;
        SwitchBtn = copy.SwitchBtn;
        Favorites = copy.Favorites;
        PaletteItem = copy.PaletteItem;
        ListItem = copy.ListItem;
        RadioBoxEx = copy.RadioBoxEx;
    }

    /**
     * Takes every field except ListItem, which stays null until setListItem is called. The
     * parameter order differs from the field order: the conditional pair comes before the switch
     * and the pickers.
     */
    public SettingsItemInfo(String aID, String aTitle_Type, String aSetting_type,
                            String tTitle, String tSubTitle,
                            SettingsItemCheckBox tCheckBox, SettingsItemRadioBox tRadioBox,
                            String aConditional, SettingsCondition tCondition,
                            SettingsItemSwitchBtn tSwitchBtn, SettingsItemTimePicker tTimePicker,
                            SettingsItemDatePicker tDatePicker, SettingsItemFavorites tFavorites,
                            SettingsItemPaletteItem tPaletteItem, SettingsItemRadioBoxEx tRadioBoxEx) {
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
        this.PaletteItem = tPaletteItem;
        this.RadioBoxEx = tRadioBoxEx;
    }

    public void setID(String aID) {
        this.ID = aID;
    }

    public void setTitleType(String aTitle_Type) {
        this.Title_Type = aTitle_Type;
    }

    public void setSettingType(String aSetting_type) {
        this.Setting_type = aSetting_type;
    }

    public void setTitle(String tTitle) {
        this.Title = tTitle;
    }

    public void setSubTitle(String tSubTitle) {
        this.SubTitle = tSubTitle;
    }

    public void setRadioBox(SettingsItemRadioBox tRadioBox) {
        this.RadioBox = tRadioBox;
    }

    public void setPalette(SettingsItemPaletteItem tPaletteItem) {
        this.PaletteItem = tPaletteItem;
    }

    public void setCheckBox(SettingsItemCheckBox tCheckBox) {
        this.CheckBox = tCheckBox;
    }

    public void setSwitchBtn(SettingsItemSwitchBtn tSwitchBtn) {
        this.SwitchBtn = tSwitchBtn;
    }

    public void setTimePicker(SettingsItemTimePicker tTimePicker) {
        this.TimePicker = tTimePicker;
    }

    public void setDatePicker(SettingsItemDatePicker tDatePicker) {
        this.DatePicker = tDatePicker;
    }

    public void setFavorites(SettingsItemFavorites tFavorites) {
        this.Favorites = tFavorites;
    }

    /**
     * Outside the copy constructor, this is the only way to fill ListItem.
     */
    public void setListItem(SettingsItemListItem listitem) {
        this.ListItem = listitem;
    }

    public void setConditional(String aConditional) {
        this.Conditional = aConditional;
    }

    public void setCondition(SettingsCondition tCondition) {
        this.Condition = tCondition;
    }

    public void setRadioBoxEx(SettingsItemRadioBoxEx tRadioBoxEx) {
        this.RadioBoxEx = tRadioBoxEx;
    }

    public String getID() {
        return this.ID;
    }

    public String getTitleType() {
        return this.Title_Type;
    }

    public String getSettingType() {
        return this.Setting_type;
    }

    public String getTitle() {
        return this.Title;
    }

    public String getSubTitle() {
        return this.SubTitle;
    }

    public SettingsItemCheckBox getCheckBox() {
        return this.CheckBox;
    }

    public SettingsItemRadioBox getRadioBox() {
        return this.RadioBox;
    }

    /**
     * Returns PaletteItem, the value set by setPalette or by the long constructor.
     */
    public SettingsItemPaletteItem getPalette() {
        return this.PaletteItem;
    }

    public SettingsItemListItem getListItem() {
        return this.ListItem;
    }

    public SettingsItemTimePicker getTimePicker() {
        return this.TimePicker;
    }

    public SettingsItemDatePicker getDatePicker() {
        return this.DatePicker;
    }

    public SettingsItemFavorites getFavorites() {
        return this.Favorites;
    }

    public SettingsItemSwitchBtn getSwitchBtn() {
        return this.SwitchBtn;
    }

    public String getConditional() {
        return this.Conditional;
    }

    public SettingsCondition getCondition() {
        return this.Condition;
    }

    public SettingsItemRadioBoxEx getRadioBoxEx() {
        return this.RadioBoxEx;
    }

    /**
     * Drops every reference this entry holds, so later getters return null and the widgets can be
     * collected if nothing else refers to them. Only this entry is cleared; an entry made by the
     * copy constructor keeps its shared objects.
     */
    public void destroy() {
        this.ID = null;
        this.Title_Type = null;
        this.Setting_type = null;
        this.Title = null;
        this.SubTitle = null;
        this.CheckBox = null;
        this.RadioBox = null;
        this.RadioBoxEx = null;
        this.SwitchBtn = null;
        this.TimePicker = null;
        this.DatePicker = null;
        this.Favorites = null;
        this.ListItem = null;
        this.PaletteItem = null;
        this.Conditional = null;
        this.Condition = null;
    }
}
