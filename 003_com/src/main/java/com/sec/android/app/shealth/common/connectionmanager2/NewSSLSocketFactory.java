/*
 * Only adapts the given context's javax socket factory to the Apache SSLSocketFactory type; the
 * context must already be initialised, or getSocketFactory throws.
 */
package com.sec.android.app.shealth.common.connectionmanager2;

import javax.net.ssl.SSLContext;

import org.apache.http.conn.ssl.SSLSocketFactory;

/**
 * The https socket factory of the HTTP client, over the SSL context built from the manager's trust
 * and key stores.
 */
class NewSSLSocketFactory extends SSLSocketFactory {

	NewSSLSocketFactory(SSLContext sslContext) {
		super(sslContext.getSocketFactory());
	}
}
