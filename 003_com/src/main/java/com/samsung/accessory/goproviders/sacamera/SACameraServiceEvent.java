/*
 * Bundles one service event: an integer type code from the constants below and a list of untyped
 * parameters whose count and types the sender and handler must agree on.
 */
package com.samsung.accessory.goproviders.sacamera;

public class SACameraServiceEvent {
    public static final int SAP_STATE = 101;
    public static final int SERVICE_CONNECTION_STATE = 102;
    public static final int AUTOTRANSFER_OPTION_REQUSTED = 103;
    public static final int TRANSFER_NOW_REQ = 104;
    public static final int TRANSFER_NOW_RES = 105;
    public static final int TRANSFER_CNT = 106;
    public static final int TRANSFER_DONE = 107;
    public static final int EMERGENCY_REQUSTED = 108;
    public static final int RECEIVE_FILE = 109;
    public static final int RECEIVE_FILE_DONE = 110;
    public static final int RECEIVE_PROGRESS = 111;

    public int mEventType;
    public Object[] mParams;

    public SACameraServiceEvent(int evt, Object... params) {
        mEventType = evt;
        // A fresh array, so later writes to the caller's varargs array do not reach mParams; the
        // parameter objects themselves are shared, and no extras give an empty, non-null array.
        mParams = new Object[params.length];

        System.arraycopy(params, 0, mParams, 0, params.length);
    }
};
