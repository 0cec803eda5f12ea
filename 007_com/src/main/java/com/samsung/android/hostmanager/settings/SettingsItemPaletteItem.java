/*
 * Palette setting with an ID, a count, a selected value and an array of items read by position. It
 * has the same shape as the radio box, minus the conditional value.
 */
package com.samsung.android.hostmanager.settings;

public class SettingsItemPaletteItem {
    String ID = null;
    String Number = null;
    String[] Item = new String[0];
    String Selected = null;

    public SettingsItemPaletteItem() {
    }

    /**
     * Stores the caller's array itself, while setItem stores a clone.
     */
    public SettingsItemPaletteItem(String aID, String aNumber, String aSelected, String[] tItem) {
        this.ID = aID;
        this.Number = aNumber;
        this.Selected = aSelected;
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

    public String[] getItem() {
        return this.Item;
    }

    /**
     * Throws ArrayIndexOutOfBoundsException for a position outside Item, including any position
     * while Item is still the initial empty array.
     */
    public String getItemString(int position) {
        return this.Item[position];
    }
}
