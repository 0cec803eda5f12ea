/*
 * Mutable holder for fetch progress with public fields. setFetchInfo updates the update value,
 * reason and timestamp range; setFetchedInfo updates the amount, acknowledged timestamp and sort
 * key. Each setter leaves the other group untouched.
 */
package com.samsung.accessory.goproviders.sacontact;

public class SAContactB1FetchInfoDS {

    /**
     * Distinct int codes from 0 to 4; nothing in this class reads them.
     */
    public static final int FLAG_NOTHING_CHANGED = 3;
    public static final int FLAG_SENDING_LAST_FRAGMENT = 0;
    public static final int FLAG_SENDING_BODY = 1;
    public static final int FLAG_SENDING_FAKE_QUERY = 2;
    public static final int FLAG_CHANGING_LOCALE = 4;



    public int mUpdate = 0;
    public int mReason = 0;
    public long mTimeStamp_from = 0;
    public long mTimeStamp_to = 0;
    /**
     * Only the five-argument constructor sets mKey; no setter changes it.
     */
    public String mKey = null;
    public String mSortKey = null;
    public long mTimeStampAck = 0;
    public int mAmount = 0;

    public SAContactB1FetchInfoDS(int Update, int reason, long from, long to, String key)
    {
        this.mUpdate = Update;
        this.mReason = reason;
        this.mTimeStamp_from = from;
        this.mTimeStamp_to = to;
        this.mKey = key;

    }

    public SAContactB1FetchInfoDS(){
    }

    /**
     * Leaves mKey, mAmount, mTimeStampAck and mSortKey unchanged.
     */
    public void setFetchInfo(int Update, int reason, long from, long to){
        this.mUpdate = Update;
        this.mReason = reason;
        this.mTimeStamp_from = from;
        this.mTimeStamp_to = to;
    }

    /**
     * The argument is stored in mReason; mUpdate is not changed.
     */
    public void setReason(int Update){
        this.mReason = Update;
    }

    /**
     * The first argument is stored in mAmount, which getAmount returns.
     */
    public void setFetchedInfo(int Update, long TimeStmp, String sortkey){
        this.mAmount = Update;
        this.mTimeStampAck = TimeStmp;
        this.mSortKey = sortkey;
    }

    public int getAmount()
    {
        return mAmount;
    }

    public long getTimestampAck()
    {
        return mTimeStampAck;
    }
    }
