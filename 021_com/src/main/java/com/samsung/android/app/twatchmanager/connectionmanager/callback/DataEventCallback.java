/*
 * Callback for user verification, popup results and mode-change results, each reported with
 * boolean result flags.
 */
package com.samsung.android.app.twatchmanager.connectionmanager.callback;

public interface DataEventCallback {

    public void onUserVerified();
    public void onPopUpResult(boolean bIsResultOK, boolean bPhoneLock);
    public void onModeChangeResult(boolean bIsResultOK, boolean bWearableStatus, String strWearableMsg);
}
