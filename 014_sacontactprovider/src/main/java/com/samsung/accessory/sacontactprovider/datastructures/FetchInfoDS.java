/*
 * Holds the parameters of one contact or favorite fetch request (update type, reason, timestamp
 * range, key) together with the results recorded afterward (amount sent, acknowledged timestamp,
 * sort key). The constructors and setFetchInfo fill the request side. setFetchedInfo fills the
 * result side, which getAmount and getTimestampAck read back.
 */
package com.samsung.accessory.sacontactprovider.datastructures;

public class FetchInfoDS {

    public int mUpdate; //update type
    public int mReason; //request reason
    public long mTimeStamp_from; //start fetch range
    public long mTimeStamp_to; //end fetch range
    public String mKey;
    public String mSortKey;
    public long mTimeStampAck; //latest timestamp info from provider
    public int mAmount; //the number of contacts(favorites) to be sent when using fake query

    public static final int FLAG_SENDING_LAST_FRAGMENT = 0;
    public static final int FLAG_SENDING_BODY = 1;
    public static final int FLAG_SENDING_FAKE_QUERY = 2;
    public static final int FLAG_NOTHING_CHANGED = 3;
    public static final int FLAG_CHANGING_LOCALE = 4;

    public FetchInfoDS() {
        mUpdate = 0;
        mReason = 0;
        mTimeStamp_from = 0;
        mTimeStamp_to = 0;
        mKey = null;
        mSortKey = null;
        mTimeStampAck = 0;
        mAmount = 0;
    }
    public FetchInfoDS(int update, int reason, long from, long to, String key) {
        // this() first clears every field to zero or null, so the result fields and mSortKey start
        // empty.
        this();
        mUpdate = update;
        mReason = reason;
        mTimeStamp_from = from;
        mTimeStamp_to = to;
        mKey = key;
    }

    /**
     * Overwrites only the four request fields. mKey and the fetched-result fields keep whatever
     * they held before.
     */
    public void setFetchInfo(int update, int reason, long from, long to) {
        mUpdate = update;
        mReason = reason;
        mTimeStamp_from = from;
        mTimeStamp_to = to;
    }

    public void setReason(int reason) {
        mReason = reason;
    }

    public void setFetchedInfo(int amount, long TimeStampAck, String sortKey) {
        mAmount = amount;
        mTimeStampAck = TimeStampAck;
        mSortKey = sortKey;
    }

    public int getAmount() {
        return mAmount;
    }

    public long getTimestampAck() {
        return mTimeStampAck;
    }
}
