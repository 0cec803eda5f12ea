/*
 * Receives an error notice for the connection with this id.
 */
package com.samsung.android.app.twatchmanager.sak;

public interface SecureConnectionCallback {
	void onError(int connId);
}
