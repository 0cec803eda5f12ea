/*
 * Bean grouping a list of item ids with a notification id and a package name; setItemList stores
 * the caller's array itself, not a copy.
 */
package com.samsung.accessory.saproviders.saemail.datastructures;

public class SAEmailSyncDataStructure {
	
	public int[] mItemList;
	public int mNotiId;
	public String mPkgName;
	
	
	public int[] getItemList() {
		return mItemList;
	}
	public void setItemList(int[] itemList) {
		this.mItemList = itemList;
	}
	
	public int getmNotiId() {
		return mNotiId;
	}
	public void setmNotiId(int mNotiId) {
		this.mNotiId = mNotiId;
	}
	
	public String getPkgName() {
		return mPkgName;
	}
	public void setPkgName(String pkgName) {
		this.mPkgName = pkgName;
	}
}
