/*
 * Failure event holding an integer reason code; the nested Reason enum names a single case,
 * LE_SCAN_FAILED.
 */
package com.samsung.android.app.twatchmanager.connectionmanager.event;

public class Error {
    public int reason;

    public enum Reason {
        LE_SCAN_FAILED
    }

    public Error(int reason) {
        this.reason = reason;
    }
}
