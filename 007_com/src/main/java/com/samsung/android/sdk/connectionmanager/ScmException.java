/*
 * Unchecked exception that keeps an integer error code and also puts it into the message text.
 */
package com.samsung.android.sdk.connectionmanager;

/**
 * Thrown by the controller when a request cannot be made; the code tells why (1: the Connection
 * Manager service is not connected).
 */
public class ScmException extends RuntimeException {
	private final int mErrorCode;

	public ScmException(int errorCode) {
		// Code 1, for example, gives the message "Connection Manager error 1".
		super("Connection Manager error " + errorCode);
		mErrorCode = errorCode;
	}

	public int getErrorCode() {
		return mErrorCode;
	}
}
