/*
 * Plain mutable record pairing a package name and a notification number with an array of item
 * numbers; the array is stored and returned by reference, never copied.
 */
package com.samsung.accessory.emailnotiprovider.datastructures;

public class SyncDataStructure {
    
    public String mPkgName;
    public int[] mItemList;
    public int mNotiId;
    
    public String getPkgName() {
        return mPkgName;
    }
    public void setPkgName(String PkgName) {
        this.mPkgName = PkgName;
    }
    public int[] getItemList() {
        return mItemList;
    }
    public void setItemList(int[] ItemList) {
        this.mItemList = ItemList;
    }
    public int getmNotiId() {
        return mNotiId;
    }
    public void setmNotiId(int notiId) {
        this.mNotiId = notiId;
    }
}
