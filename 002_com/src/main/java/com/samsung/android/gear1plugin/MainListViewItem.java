/*
 * Pairs the icon drawable id and the title string id of one main-menu row, both set once by the
 * package-private constructor.
 */
package com.samsung.android.gear1plugin;

public class MainListViewItem {
    private int mIconResId;
    private int mTitleResId;

    MainListViewItem(int iconId, int titleId){
        mIconResId = iconId;
        mTitleResId = titleId;
    }

    public int getIconResId(){
        return mIconResId;
    }

    public int getTitleResId(){
        return mTitleResId;
    }
}
