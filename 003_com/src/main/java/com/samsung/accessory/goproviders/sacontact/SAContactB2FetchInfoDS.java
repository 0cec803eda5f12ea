/*
 * Mutable holder of fetch-progress values: an update code, a reason, a from/to timestamp range, an
 * index string, and the amount and acknowledgement timestamp of a fetched part. All fields are
 * public and every setter overwrites fields without validation.
 */
package com.samsung.accessory.goproviders.sacontact;

/**
 * Holds the GetFetchInfo data.
 *
 */
public class SAContactB2FetchInfoDS {

    public int  mUpdate                  = 0;

    public int  mReason                  = 0;
    public long mTimeStamp_from          = 0;
    public long mTimeStamp_to            = 0;
    public String mIndex                 = null;

    /**
     * Four distinct int codes from 0 to 3; the shown code does not say which field carries them.
     */
    public final static int FLAG_SENDING_LAST_FRAGMENT = 0;
    public final static int FLAG_SENDING_BODY          = 1;
    public final static int FLAG_SENDING_FAKE_QUERY    = 2;
    public final static int FLAG_NOTHING_CHANGED       = 3;

    public long mTimeStampAck			 = 0;
    public int	mAmount					 = 0;
    
    public SAContactB2FetchInfoDS() {

    }

    /**
     * Sets only the four range fields; mIndex stays null and mAmount and mTimeStampAck stay 0
     * until their setters run.
     */
    public SAContactB2FetchInfoDS(int mUpdate, int mReason, long mTimeStamp_from, long mTimeStamp_to) {
        this.mUpdate = mUpdate;
        this.mReason = mReason;
        this.mTimeStamp_from = mTimeStamp_from;
        this.mTimeStamp_to = mTimeStamp_to;
    }

    /**
     * Overwrites the same four fields as the constructor and leaves the index, amount and
     * acknowledgement timestamp as they were.
     */
    public void setFetchInfo(int update, int reason, long timeStamp_from, long timeStamp_to) {
        this.mUpdate = update;
        this.mReason = reason;
        this.mTimeStamp_from = timeStamp_from;
        this.mTimeStamp_to = timeStamp_to;
    }

    public void setIndex(String index) {
        mIndex = index;
    }

    public void setReason(int reason) {
        this.mReason = reason;
    }
    
	/**
	 * Records the result of a fetched part separately from the requested range, so calling
	 * setFetchInfo afterwards keeps these two values.
	 */
	public void setFetchedInfo(int amount, long timeStampAck) {
		mAmount 		= amount;
		mTimeStampAck 	= timeStampAck; 		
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
