/*
 * Notifications for each stage of an unsecured key and certificate exchange, plus errors tagged
 * with the connection id.
 */
package com.samsung.android.app.twatchmanager.sak;

public interface InsecureConnectionCallback {
	void onInsecureConnected();
	void onPublicKeySent();
	void onPublicKeyReceived(byte[] publicKey);
	void onCertificateChainSent();
	void onCertificateChainReceived(byte[] certificate);
	void onVerificationFinished();
	void onError(int connId, int error);
}
