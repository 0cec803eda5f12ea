/*
 * Runs on the task's background thread and returns the very RequestParamameters it was given, with
 * its response set to a cache item, the parsed body or a NetException. The checks run in a fixed
 * order: cache first, then the client, then the network request. Subclasses change only how the
 * request object is built.
 */
package com.sec.android.app.shealth.common.connectionmanager2;

import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;

/**
 * Sends a GET (or, in PostAsyncTask, a POST) with the request's headers and returns the parsed body
 * on status 200, or a NetException otherwise. In demo mode the answer comes from the cache.
 */
class GetAsyncTask extends AbstractASyncTask {

	protected GetAsyncTask(ConnectionManager connectionmanager, RequestParamameters requestparameters) {
		super(connectionmanager, requestparameters);
	}

	/**
	 * Overridden by PostAsyncTask to attach a body; headers are added afterwards in
	 * doInBackground2 for both methods.
	 */
	protected HttpRequestBase createRequest(RequestParamameters params) {
		return new HttpGet(params.getUrl());
	}

	@Override
	protected RequestParamameters doInBackground2(RequestParamameters... params) {
		String strURL = params[0].getUrl();
		// The request's one-time demo flag reads from the cache even in NORMAL or RECORDING mode,
		// but only when a cache manager exists.
		if ((cacheManager != null)
				&& (cacheManager.getExecutionMode() == ExecutionMode.DEMO || params[0].isOneTimeDemoMode())) {
			params[0].setResponse(cacheManager.getItem(strURL, 0L));
			return params[0];
		}
		// A missing client is reported as status -1 with error code -7 instead of throwing.
		if (httpClientManager == null || httpClientManager.getHttpClient() == null) {
			params[0].setResponse(new NetException(-1, -7));
			return params[0];
		}
		// Stays 0 when the failure comes before a status line is read, so such a NetException
		// carries 0.
		int responseCode = 0;
		try {
			HttpRequestBase request = createRequest(params[0]);
			if (params[0].getHeaders() != null) {
				for (Map.Entry<String, String[]> header : params[0].getHeaders().entrySet()) {
					for (String value : header.getValue()) {
						request.addHeader(header.getKey(), value);
					}
				}
			}
			HttpResponse httpResponse = httpClientManager.getHttpClient().execute(request, getHttpContext());
			responseCode = httpResponse.getStatusLine().getStatusCode();
			if (responseCode == HttpStatus.SC_OK) {
				params[0].setResponse(processGetResponse(strURL, httpResponse));
			} else {
				params[0].setResponse(NetException.createNetException(responseCode, null));
			}
		} catch (Exception ex) {
			params[0].setResponse(NetException.createNetException(responseCode, ex));
		}
		return params[0];
	}
}
