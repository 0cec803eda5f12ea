/*
 * Checked exception that carries an integer error code beside the usual message and cause.
 * getErrorCode returns that code, and the no-argument constructor leaves it at 0.
 */
package com.samsung.android.sdk.accessory;

public class SAException extends Exception {

	private int	mErrorCode;

	public SAException() {
	}

	public SAException(int errorCode, String detailMessage) {
		super(detailMessage);
		mErrorCode = errorCode;
	}

	public SAException(int errorCode, Throwable throwable) {
		super(throwable);
		mErrorCode = errorCode;
	}

	public SAException(int errorCode, String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
		mErrorCode = errorCode;
	}

	public int getErrorCode() {
		return mErrorCode;
	}
}
