/*
 * Favorites setting with an ID, a count and a selected value as strings, plus three parallel
 * arrays read by position: labels in Item, class names in ClassNameItem and app-widget flags in
 * IsAppWidget.
 */
package com.samsung.android.hostmanager.settings;

public class SettingsItemFavorites {
    String ID = null;
    String Number = null;
    String[] Item = new String[0];
    String[] ClassNameItem = new String[0];
    String[] IsAppWidget = new String[0];
    String Selected = null;

    public SettingsItemFavorites() {
    }

    /**
     * Only Item is set here, from the caller's array itself. ClassNameItem and IsAppWidget stay
     * empty until their setters run.
     */
    public SettingsItemFavorites(String aID, String aNumber, String aSelected, String[] tItem) {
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

    /**
     * Each array setter stores a clone, so later changes to the caller's array do not show here. A
     * null argument throws NullPointerException.
     */
    public void setItem(String[] tItem) {
        this.Item = tItem.clone();
    }

    public void setClassNameItem(String[] tClassNameItem) {
        this.ClassNameItem = tClassNameItem.clone();
    }

    public void setIsAppWidgetItem(String[] tIsAppWidget) {
        this.IsAppWidget = tIsAppWidget.clone();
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
     * The position getters read straight from their arrays and throw
     * ArrayIndexOutOfBoundsException past the end, including any position on a still-empty array.
     */
    public String getItemString(int position) {
        return this.Item[position];
    }

    public String[] getClassNameItem() {
        return this.ClassNameItem;
    }

    public String getClassName(int position) {
        return this.ClassNameItem[position];
    }

    public String[] getIsAppWidgetItem() {
        return this.IsAppWidget;
    }

    public String getIsAppWidget(int position) {
        return this.IsAppWidget[position];
    }
}
