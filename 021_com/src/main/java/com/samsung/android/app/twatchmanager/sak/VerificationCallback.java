/*
 * Receives the result of a certificate chain check as a flag.
 */
package com.samsung.android.app.twatchmanager.sak;

public interface VerificationCallback {
	void onFinished(boolean isValid);
}
