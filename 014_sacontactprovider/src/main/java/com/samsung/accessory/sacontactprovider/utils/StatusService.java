/*
 * Keeps a status string that other code writes into and logs it through SecLog whenever the
 * service is started and when it is destroyed.
 */
package com.samsung.accessory.sacontactprovider.utils;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Debug-only companion of the contacts provider: started with it when debugging is on and
 * stopped with it. The contact loader writes a summary of its last fetch (what was fetched, how
 * many rows, how long it took) into {@link #results}; the service logs that summary when it is
 * started again and when it stops.
 */
public class StatusService extends Service {
	private static final String TAG = "StatusService";

	/** Summary of the last fetch; each fetch sets its title and appends its timings. */
	public static String results = "";

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means a bind request gets no interface; the service is driven only by
		// start commands.
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		SecLog.d(TAG, "status: " + results);
		// START_NOT_STICKY means the system does not recreate the service after killing it, so
		// nothing is logged until it is started again.
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		SecLog.d(TAG, "last status: " + results);
		super.onDestroy();
	}
}
