/*
 * Switch setting with an ID, an array of labels and SwitchChecked held as "yes" or "no".
 * ChangeSwitchCheckedStatus flips the state and returns the label to show next, in the same way as
 * the check box.
 */
package com.samsung.android.hostmanager.settings;

public class SettingsItemSwitchBtn {
    String ID = null;
    String[] Item = new String[0];
    String SwitchChecked = null;

    public SettingsItemSwitchBtn() {
    }

    /**
     * Keeps the caller's array itself, whereas setItem stores a clone.
     */
    public SettingsItemSwitchBtn(String aID, String[] tItem, String _SwitchChecked) {
        this.ID = aID;
        this.Item = tItem;
        this.SwitchChecked = _SwitchChecked;
    }

    public void setId(String aID) {
        this.ID = aID;
    }

    public void setItem(String[] tItem) {
        this.Item = tItem.clone();
    }

    public void setSwitchChecked(String _SwitchChecked) {
        this.SwitchChecked = _SwitchChecked;
    }

    public String getId() {
        return this.ID;
    }

    public String[] getItem() {
        return this.Item;
    }

    public String getSwitchChecked() {
        return this.SwitchChecked;
    }

    /**
     * Returns null without touching SwitchChecked when Item[0] is empty. Otherwise SwitchChecked
     * toggles, with anything but "yes" turning into "yes". The result is Item[1] if beforeTxt
     * equals Item[0], else Item[0]. Example: Item {"On","Off"}, SwitchChecked "no" and beforeTxt
     * "Off" give "yes" and return "On". SwitchChecked and beforeTxt must be non-null.
     */
    public String ChangeSwitchCheckedStatus(String beforeTxt) {
        String rValue;
        if (this.Item[0].length() == 0) {
            rValue = null;
        } else if (this.Item[0].compareTo(beforeTxt) == 0) {
            if (getSwitchChecked().compareTo("yes") == 0) {
                setSwitchChecked("no");
            } else {
                setSwitchChecked("yes");
            }
            rValue = this.Item[1];
        } else {
            if (getSwitchChecked().compareTo("yes") == 0) {
                setSwitchChecked("no");
            } else {
                setSwitchChecked("yes");
            }
            rValue = this.Item[0];
        }
        return rValue;
    }
}
