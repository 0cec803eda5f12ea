/*
 * Turns the Messages the service posts in answer to an asynchronous request into
 * handleResponseMessage calls, run on the thread of the chosen looper.
 */
package com.samsung.android.sdk.connectionmanager;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.sec.android.api.iface.CVMessage;

/**
 * Receives the responses the Connection Manager service posts (through a Messenger) for an
 * asynchronous request; each message carries a CVMessage as its obj.
 */
abstract class ResponseHandler extends Handler {
	ResponseHandler(Looper looper) {
		// With a null looper the main looper is used, so responses then arrive on the UI thread.
		super(looper != null ? looper : Looper.getMainLooper());
	}

	@Override
	public void handleMessage(Message msg) {
		// Any Message whose obj is not a CVMessage, null included, is ignored.
		if (msg.obj instanceof CVMessage) {
			handleResponseMessage((CVMessage) msg.obj);
		}
	}

	public abstract void handleResponseMessage(CVMessage message);
}
