/*
 * Holds one main menu row's drawable and string resource IDs, which the menu adapter reads when it
 * binds each row.
 */
package com.samsung.android.app.watchmanager;

public class MainListViewItem {
    private int mIconResId;
    private int mTitleResId;

    MainListViewItem(int icon, int title) {
        this.mIconResId = icon;
        this.mTitleResId = title;
    }

    public int getIconResId() {
        return this.mIconResId;
    }

    public int getTitleResId() {
        return this.mTitleResId;
    }
}
