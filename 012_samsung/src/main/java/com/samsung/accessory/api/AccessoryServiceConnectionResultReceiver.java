/*
 * Receives results on the given Handler's thread; onReceiveResult has an empty body, so every
 * result code and bundle it gets is discarded.
 */
package com.samsung.accessory.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

class AccessoryServiceConnectionResultReceiver extends ResultReceiver {
	private static final String TAG = "AccessoryServiceConnectionResultReceiver";

	AccessoryServiceConnectionResultReceiver(Handler handler, Context context) {

		super(handler);

	}

	@Override
	protected void onReceiveResult(int resultCode, Bundle resultData) {

	}
}
