/*
 * Extended radio box with the radio-box fields (ID, count, selected value, conditional value and
 * option labels) plus a popup index and popup contents. All of these are strings except the label
 * array. Fields start null, or empty for Item, and are filled by the seven-argument constructor or
 * by the setters.
 */
package com.samsung.android.hostmanager.settings;

public class SettingsItemRadioBoxEx {
    String ID = null;
    String Number = null;
    String[] Item = new String[0];
    String Selected = null;
    String Conditional_Value = null;
    String Popup_Index = null;
    String Popup_Contents = null;

    public SettingsItemRadioBoxEx() {
    }

    /**
     * The label array is stored as given, not copied, and comes before the popup index and
     * contents in the argument list.
     */
    public SettingsItemRadioBoxEx(String aID, String aNumber, String aSelected, String aConditional_Value, String[] tItem, String aPopup_Index, String tPopup_Contents) {
        this.ID = aID;
        this.Number = aNumber;
        this.Selected = aSelected;
        this.Conditional_Value = aConditional_Value;
        this.Item = tItem;
        this.Popup_Index = aPopup_Index;
        this.Popup_Contents = tPopup_Contents;
    }

    public void setId(String aID) {
        this.ID = aID;
    }

    public void setNumber(String aNumber) {
        this.Number = aNumber;
    }

    public void setSelected(String aSelected) {
        this.Selected = aSelected;
    }

    public void setConditionalValue(String aConditional_Value) {
        this.Conditional_Value = aConditional_Value;
    }

    /**
     * Stores a clone, so the caller can reuse its own array; a null argument throws
     * NullPointerException.
     */
    public void setItem(String[] tItem) {
        this.Item = tItem.clone();
    }

    public void setPopupIndex(String aPopup_Index) {
        this.Popup_Index = aPopup_Index;
    }

    public void setPopupContents(String tPopupContents) {
        this.Popup_Contents = tPopupContents;
    }

    public String getId() {
        return this.ID;
    }

    public String getNumber() {
        return this.Number;
    }

    public String getSelected() {
        return this.Selected;
    }

    public String getConditionalValue() {
        return this.Conditional_Value;
    }

    public String[] getItem() {
        return this.Item;
    }

    /**
     * Reads Item directly; a position outside it throws ArrayIndexOutOfBoundsException.
     */
    public String getItemString(int position) {
        return this.Item[position];
    }

    public String getPopupIndex() {
        return this.Popup_Index;
    }

    public String getPopupContents() {
        return this.Popup_Contents;
    }
}
