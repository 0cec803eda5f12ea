package com.samsung.accessory.sanotiprovider.datastructures;

/**
 * @brief SyncDataStructure class is the data type class for sync operation between app and S.N.P
 */
public class SyncDataStructure {

    public String mPkgName;
    /**
     * Stored and returned by reference with no copy, so a caller changing the array changes this
     * object.
     */
    public int[] mItemList;
    public int mNotiId;

    public SyncDataStructure() {
    }

    public String getPkgName() {
        return mPkgName;
    }

    public void setPkgName(String mPkgName) {
        this.mPkgName = mPkgName;
    }

    public int[] getItemList() {
        return mItemList;
    }

    public void setItemList(int[] mItemList) {
        this.mItemList = mItemList;
    }

    /**
     * Accessor for mNotiId, which is 0 until set.
     */
    public int getmNotiId() {
        return mNotiId;
    }

    public void setmNotiId(int mNotiId) {
        this.mNotiId = mNotiId;
    }
}
