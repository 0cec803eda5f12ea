/*
 * requestId, privateId and tag come with every callback, so one listener can serve several
 * requests. The result of onResponseReceived must be cast to String or byte[].
 */
package com.sec.android.app.shealth.common.connectionmanager2;

/**
 * Told, on the main thread, how a placed request ended: its answer (a String for JSON or text,
 * byte[] otherwise), its failure, or its cancellation.
 */
public interface IOnResponseListener {
	void onResponseReceived(long requestId, int privateId, Object result, Object tag);

	void onExceptionReceived(long requestId, int privateId, NetException ex, Object tag, Object reRequest);

	void onRequestCancelled(long requestId, int privateId, Object tag, Object reRequest);
}
