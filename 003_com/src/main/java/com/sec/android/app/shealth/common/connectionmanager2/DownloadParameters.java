/*
 * Carries one download from placement to its listener. The constructor fixes the ids, URL, output
 * stream, listener, tag and the names of the headers wanted. The task later fills in the header
 * values and the result through the two setters. Only headerValues and response ever change after
 * construction, and both stay null until their setter runs.
 */
package com.sec.android.app.shealth.common.connectionmanager2;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * One placed download as its task carries it: ids, URL, the stream the body is written to, the
 * listener and tag, the response headers asked for, and once done its result.
 */
class DownloadParameters {
	private final long requestId;
	private final int privateId;
	private final String url;
	private final OutputStream outputStream;
	private final IOnDownloadListener listener;
	private final Object tag;
	/**
	 * The names whose values are wanted from the response; the values arrive later in
	 * headerValues, keyed by name.
	 */
	private final ArrayList<String> headerNames;
	/**
	 * Null until setHeaderValues runs; each name can carry several values.
	 */
	private HashMap<String, String[]> headerValues;
	/**
	 * Null until the download ends; declared as Object, so a reader must check its type before
	 * use.
	 */
	private Object response;

	DownloadParameters(long requestId, int privateId, String url, OutputStream outputStream,
			IOnDownloadListener listener, Object tag, ArrayList<String> headerNames) {
		this.requestId = requestId;
		this.privateId = privateId;
		this.url = url;
		this.outputStream = outputStream;
		this.listener = listener;
		this.tag = tag;
		this.headerNames = headerNames;
	}

	long getRequestId() {
		return requestId;
	}

	int getPrivateId() {
		return privateId;
	}

	String getUrl() {
		return url;
	}

	OutputStream getOutputStream() {
		return outputStream;
	}

	IOnDownloadListener getListener() {
		return listener;
	}

	Object getTag() {
		return tag;
	}

	ArrayList<String> getHeaderNames() {
		return headerNames;
	}

	HashMap<String, String[]> getHeaderValues() {
		return headerValues;
	}

	void setHeaderValues(HashMap<String, String[]> headerValues) {
		this.headerValues = headerValues;
	}

	Object getResponse() {
		return response;
	}

	void setResponse(Object response) {
		this.response = response;
	}
}
