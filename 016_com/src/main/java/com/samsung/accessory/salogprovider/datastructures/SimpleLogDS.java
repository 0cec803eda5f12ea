/*
 * Holds one log entry's id, date, name, log type, call type and number as public fields.
 */
package com.samsung.accessory.salogprovider.datastructures;

public class SimpleLogDS {
    public long mId;
    public long mDate;
    public String mName = null;
    public int mLogType;
    public int mCallType;
    public String mNumber = null;

    /**
     * Stores each argument unchecked, so name and number may be null.
     */
    public SimpleLogDS(long id, long date, String name, int logType, int callType, String number){
        this.mId = id;
        this.mDate = date;
        this.mName = name;
        this.mLogType = logType;
        this.mCallType = callType;
        this.mNumber = number;
    }

    public long getDate() {
        return mDate;
    }
}
