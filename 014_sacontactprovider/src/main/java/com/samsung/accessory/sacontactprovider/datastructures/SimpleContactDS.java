/*
 * Carries one contact row: its database id, name, optional primary and alternative sort keys,
 * timestamp and update status.
 */
package com.samsung.accessory.sacontactprovider.datastructures;

public class SimpleContactDS {

    public long mContactId;
    public String mName;
    public String mSortKeyPri;
    public String mSortKeyAlt;
    public long mTimeStamp;
    public int mUpdateStat;

    /**
     * Both sort keys stay null with this constructor.
     */
    public SimpleContactDS(long dbid, String name, long timestamp, int updateStat) {
        mContactId = dbid;
        mName = name;
        mTimeStamp = timestamp;
        mUpdateStat = updateStat;
    }
    public SimpleContactDS(long dbid, String name, String sortKeyPri, String sortKeyAlt, long timestamp, int updateStat) {
        mContactId = dbid;
        mName = name;
        mSortKeyPri = sortKeyPri;
        mSortKeyAlt = sortKeyAlt;
        mTimeStamp = timestamp;
        mUpdateStat = updateStat;
    }
}
