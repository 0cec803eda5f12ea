/*
 * Declares what a controller needs from its link to the service: connecting and tearing down,
 * asynchronous and synchronous requests, and event subscriptions keyed by event id, bundle and
 * handler.
 */
package com.samsung.android.sdk.connectionmanager;

import android.os.Bundle;

import com.sec.android.api.iface.CVMessage;

/**
 * The link between a controller and the Connection Manager service.
 */
interface IConnector {
	void connect();

	void disconnect();

	void destroyInstance();

	long requestAsync(CVMessage message, ResponseHandler handler);

	CVMessage requestSync(CVMessage message);

	boolean subscribeEvent(int eventId, Bundle eventBundle, EventHandler handler);

	void unsubscribeEvent(int eventId, Bundle eventBundle, EventHandler handler);

	boolean isServiceConnected();
}
