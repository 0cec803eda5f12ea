/*
 * Plain holder for a contact's id, name, timestamp and update status, in public fields set by the
 * constructor and open to change afterwards.
 */
package com.samsung.accessory.goproviders.sacontact;

/**
 *  Simple contact Data Structure
 */
public class SAContactB2SimpleContactDS {
    public long mContactId;
    public String mName;
    public long mTimeStamp;
    public int mUpdateStat;

    public SAContactB2SimpleContactDS(long _id, String name,long timestamp, int updateStat){
        mContactId = _id;
        mName = name;
        mTimeStamp = timestamp;
        mUpdateStat = updateStat;
    }

}
