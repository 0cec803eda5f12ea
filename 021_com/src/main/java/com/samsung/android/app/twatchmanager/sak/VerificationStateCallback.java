/*
 * Callback that reports the insecure link to a listener once it connects.
 */
package com.samsung.android.app.twatchmanager.sak;

public interface VerificationStateCallback {
    void onInsecureConnected();
}
