/*
 * Check-box setting made of an ID, an array of labels and a Checked flag held as the text "yes" or
 * "no". ChangeCheckedStatus flips the flag and picks the label to show next.
 */
package com.samsung.android.hostmanager.settings;

public class SettingsItemCheckBox {
    String ID = null;
    String[] Item = new String[0];
    String Checked = null;

    public SettingsItemCheckBox() {
    }

    /**
     * Keeps the caller's array itself, whereas setItem stores a clone.
     */
    public SettingsItemCheckBox(String aID, String[] tItem, String aChecked) {
        this.ID = aID;
        this.Item = tItem;
        this.Checked = aChecked;
    }

    public void setId(String aID) {
        this.ID = aID;
    }

    public void setItem(String[] tItem) {
        this.Item = tItem.clone();
    }

    public void setChecked(String aChecked) {
        this.Checked = aChecked;
    }

    public String getId() {
        return this.ID;
    }

    public String[] getItem() {
        return this.Item;
    }

    public String getChecked() {
        return this.Checked;
    }

    /**
     * Returns null and leaves Checked as is when Item[0] is empty. Otherwise Checked toggles, with
     * anything but "yes" becoming "yes", and the other label is returned. Example: Item
     * {"On","Off"}, Checked "yes" and beforeTxt "On" give Checked "no" and return "Off". Item must
     * be non-empty and Checked non-null, and Item needs two entries when beforeTxt matches
     * Item[0].
     */
    public String ChangeCheckedStatus(String beforeTxt) {
        String rValue;
        if (this.Item[0].length() == 0) {
            rValue = null;
        } else if (this.Item[0].compareTo(beforeTxt) == 0) {
            if (getChecked().compareTo("yes") == 0) {
                setChecked("no");
            } else {
                setChecked("yes");
            }
            rValue = this.Item[1];
        } else {
            if (getChecked().compareTo("yes") == 0) {
                setChecked("no");
            } else {
                setChecked("yes");
            }
            rValue = this.Item[0];
        }
        return rValue;
    }
}
