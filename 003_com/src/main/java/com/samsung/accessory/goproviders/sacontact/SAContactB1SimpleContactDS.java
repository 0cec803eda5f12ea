/*
 * Mutable holder with public fields for one contact's id, name, primary and alternative sort keys,
 * timestamp and update state.
 */
package com.samsung.accessory.goproviders.sacontact;

public class SAContactB1SimpleContactDS {

    public long mContactId;

    public String mName;

    public String mSortKeyPri;

    public String mSortKeyAlt;

    public long mTimeStamp;

    public int mUpdateStat;

    /**
     * This form leaves both sort keys null; use the other constructor when sort keys are known.
     */
    public SAContactB1SimpleContactDS(long contactId, String name, long timeStamp, int updateStat) {
        mContactId = contactId;
        mName = name;
        mTimeStamp = timeStamp;
        mUpdateStat = updateStat;
    }

    public SAContactB1SimpleContactDS(long contactId, String name, String sortKeyPri,
            String sortKeyAlt, long timeStamp, int updateStat) {
        mContactId = contactId;
        mName = name;
        mSortKeyPri = sortKeyPri;
        mSortKeyAlt = sortKeyAlt;
        mTimeStamp = timeStamp;
        mUpdateStat = updateStat;
    }
}
