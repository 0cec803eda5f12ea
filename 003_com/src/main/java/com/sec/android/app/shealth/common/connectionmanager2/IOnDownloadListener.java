/*
 * One callback serves every stage, and status tells them apart. bytes holds the total length at
 * STARTED and the count so far at ONGOING.
 */
package com.sec.android.app.shealth.common.connectionmanager2;

import java.util.HashMap;

/**
 * Told, on the main thread, how a download goes: started (with the total length), ongoing (with the
 * bytes so far), done or stopped (with the result), and the response headers it asked for.
 */
public interface IOnDownloadListener {
	enum Status {
		STARTED, ONGOING, DONE, STOPPED
	}

	void onDownload(long requestId, int privateId, Status status, long bytes, NetException result, Object tag,
			HashMap<String, String[]> headerValues);
}
