/*
 * Holds three int ids for one menu entry, set once by the constructor and only read back through
 * getters.
 */
package com.samsung.android.app.watchmanager;

public class MenuItems {
	private int mMenuResId;
	private int mMenuNameId;
	private int mLineId;
	
	/**
	 * Package-private, so only code in this package can create entries.
	 */
	MenuItems(int imageId, int nameId, int viewLine){
		mMenuResId = imageId;
		mMenuNameId = nameId;
		mLineId = viewLine;
	}
	
	public int getMainMenuResId(){
		return mMenuResId;
	}
	
	public int getMainMenuName(){
		return mMenuNameId;
	}
	
	public int getMainMenuLine(){
		return mLineId;
	}
}
