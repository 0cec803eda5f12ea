/*
 * Inherits the whole request flow of GetAsyncTask, including demo mode and headers, and changes
 * only how the request object is built.
 */
package com.sec.android.app.shealth.common.connectionmanager2;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;

/**
 * Sends a POST with the request's entity as its body.
 */
class PostAsyncTask extends GetAsyncTask {

	protected PostAsyncTask(ConnectionManager connectionmanager, RequestParamameters requestparameters) {
		super(connectionmanager, requestparameters);
	}

	@Override
	protected HttpRequestBase createRequest(RequestParamameters params) {
		HttpPost httppost = new HttpPost(params.getUrl());
		// A null entity sends a POST with no body instead of failing.
		if (params.getHttpEntity() != null) {
			httppost.setEntity(params.getHttpEntity());
		}
		return httppost;
	}
}
