/*
 * Turns the Messages the service posts for a subscription into handleEventMessage calls, run on
 * the thread of the chosen looper.
 */
package com.samsung.android.sdk.connectionmanager;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.sec.android.api.iface.CVMessage;

/**
 * Receives the events the Connection Manager service posts (through a Messenger) for a
 * subscription; each message carries a CVMessage as its obj.
 */
abstract class EventHandler extends Handler {
	EventHandler(Looper looper) {
		// A null looper falls back to the main looper, so events then run on the UI thread.
		super(looper != null ? looper : Looper.getMainLooper());
	}

	@Override
	public void handleMessage(Message msg) {
		// A Message whose obj is not a CVMessage, a null obj included, is dropped without a
		// callback.
		if (msg.obj instanceof CVMessage) {
			handleEventMessage((CVMessage) msg.obj);
		}
	}

	public abstract void handleEventMessage(CVMessage message);
}
