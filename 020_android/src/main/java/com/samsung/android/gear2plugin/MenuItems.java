/*
 * Holds one menu entry: two integer ids set at construction and an extra string that
 * setMainExtraValue can replace later, logging the new value at debug level.
 */
package com.samsung.android.gear2plugin;

import android.util.Log;

public class MenuItems {
    private static String TAG = MenuItems.class.getSimpleName();
    private int mMenuResId;
    private int mMenuNameId;
    private String mExtraValue;

    public MenuItems(int resId, int menuNameId, String extraValue) {
        mMenuResId = resId;
        mMenuNameId = menuNameId;
        mExtraValue = extraValue;
    }

    public int getMainMenuResId() {
        return mMenuResId;
    }

    public int getMainMenuName() {
        return mMenuNameId;
    }

    public String getMainExtraValue() {
        return mExtraValue;
    }

    public void setMainExtraValue(String value) {
        mExtraValue = value;
        Log.d(TAG, "mExtraValue = " + mExtraValue);
    }
}
