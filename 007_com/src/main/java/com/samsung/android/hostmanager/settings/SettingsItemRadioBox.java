/*
 * Radio-box setting with an ID, a count, a selected value and a conditional value as strings, plus
 * the option labels in Item, read whole or by position.
 */
package com.samsung.android.hostmanager.settings;

public class SettingsItemRadioBox {
    String ID = null;
    String Number = null;
    String[] Item = new String[0];
    String Selected = null;
    String Conditional_Value = null;

    public SettingsItemRadioBox() {
    }

    /**
     * Item is kept as the caller's array, so later edits by the caller show through getItem.
     * setItem instead stores a clone and throws NullPointerException on null.
     */
    public SettingsItemRadioBox(String aID, String aNumber, String aSelected, String aConditional_Value, String[] tItem) {
        this.ID = aID;
        this.Number = aNumber;
        this.Selected = aSelected;
        this.Conditional_Value = aConditional_Value;
        this.Item = tItem;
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

    public void setItem(String[] tItem) {
        this.Item = tItem.clone();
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
     * Position must fall within Item; with the default empty array, every position throws
     * ArrayIndexOutOfBoundsException.
     */
    public String getItemString(int position) {
        return this.Item[position];
    }
}
