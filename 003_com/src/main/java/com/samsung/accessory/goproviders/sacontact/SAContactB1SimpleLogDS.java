/*
 * Mutable holder for one log entry (id, date, name, log type, call type and number), with an
 * accessor for the date only.
 */
package com.samsung.accessory.goproviders.sacontact;

public class SAContactB1SimpleLogDS {

    public long mId;

    public long mDate;

    public String mName;

    public int mLogType;

    public int mCallType;

    public String mNumber;

    public SAContactB1SimpleLogDS(long id, long date, String name, int logType, int callType,
            String number) {
        mId = id;
        mDate = date;
        mName = name;
        mLogType = logType;
        mCallType = callType;
        mNumber = number;
    }

    public long getDate() {
        return mDate;
    }
}
