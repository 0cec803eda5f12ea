/*
 * Built once per placed request and handed to the task, which reads the fields and writes back
 * only response; every other field is final. The same object comes back from doInBackground2, so
 * the response lands next to the caller's ids and tag.
 */
package com.sec.android.app.shealth.common.connectionmanager2;

import java.util.HashMap;

import org.apache.http.HttpEntity;

/**
 * One placed request as its task carries it: ids, URL, body, headers, listener and tag, and once done its
 * answer (the body, or a NetException).
 */
class RequestParamameters {
	private final long requestId;
	private final int privateId;
	private final MethodType methodType;
	private final String url;
	private final HttpEntity httpEntity;
	private final IOnResponseListener responsehandler;
	private final Object tag;
	/**
	 * When true, GetAsyncTask answers this request from the cache even outside DEMO mode.
	 */
	private final boolean oneTimeDemoMode;
	/**
	 * Each name may map to several values, and GetAsyncTask adds one header per value: {"Accept":
	 * ["a","b"]} yields two Accept headers. A null map adds none.
	 */
	private final HashMap<String, String[]> headers;
	private Object response;

	RequestParamameters(long requestId, int privateId, MethodType methodType, String url, HttpEntity httpEntity,
			IOnResponseListener responsehandler, Object tag, boolean oneTimeDemoMode, HashMap<String, String[]> headers) {
		this.requestId = requestId;
		this.privateId = privateId;
		this.methodType = methodType;
		this.url = url;
		this.httpEntity = httpEntity;
		this.responsehandler = responsehandler;
		this.tag = tag;
		this.oneTimeDemoMode = oneTimeDemoMode;
		this.headers = headers;
	}

	long getRequestId() {
		return requestId;
	}

	int getPrivateId() {
		return privateId;
	}

	MethodType getMethodType() {
		return methodType;
	}

	String getUrl() {
		return url;
	}

	HttpEntity getHttpEntity() {
		return httpEntity;
	}

	IOnResponseListener getResponsehandler() {
		return responsehandler;
	}

	Object getTag() {
		return tag;
	}

	boolean isOneTimeDemoMode() {
		return oneTimeDemoMode;
	}

	HashMap<String, String[]> getHeaders() {
		return headers;
	}

	Object getResponse() {
		return response;
	}

	void setResponse(Object response) {
		this.response = response;
	}
}
