/*
 * Holds one call's details as plain public fields; a new instance starts as a non-conference call
 * in state "IDLE", with empty text fields and mIdx left at 0.
 */
package com.samsung.appcessory.callhandlerprovider.datamodel;

public class CallData {
    public String mCallState;
    public String mCallType;
    public String mCallPosition;
    public boolean mIsConference;
    public String mNumber;
    public String mName;
    @SuppressWarnings("unused")
    public int mIdx;

    public CallData() {
        //Default initialization
        mCallPosition = "";
        mCallState = "IDLE";
        mCallType = "";
        mIsConference = false;
        mName = "";
        mNumber = "";
    }
}
