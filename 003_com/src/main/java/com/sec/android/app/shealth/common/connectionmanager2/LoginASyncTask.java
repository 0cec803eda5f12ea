/*
 * Sends a login request as a POST in the background and hands the result to the request's response
 * handler. In demo mode the response comes from the cache instead of the network. Otherwise a 200
 * status is parsed by processGetResponse, and any other outcome becomes a NetException stored as
 * the response. On completion the task is reported finished, and an error also clears the
 * connection manager's session before the handler is told.
 */
package com.sec.android.app.shealth.common.connectionmanager2;

import android.util.Log;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPost;

class LoginASyncTask extends AbstractASyncTask{

	protected LoginASyncTask(ConnectionManager connectionManager,
			RequestParamameters requestparameters) {
		super(connectionManager, requestparameters);
	}

	@Override
	protected RequestParamameters doInBackground2(RequestParamameters... params) {

		String strURL = params[0].getUrl();
		HttpEntity requestEntity = params[0].getHttpEntity();

		HttpResponse httpResponse = null;
		HttpPost httppost = null;
		int responseCode = 0;

		if ((cacheManager != null) && 
				(cacheManager.getExecutionMode() == ExecutionMode.DEMO ||
						params[0].isOneTimeDemoMode())) {

			// No HTTP request is made here; the cached item for the URL becomes the response, and
			// the request entity is not used.
			Object item = cacheManager.getItem(strURL, 0L);

			params[0].setResponse(item);
			return params[0];
		} else {

			Object parsedObj = null;

			if(httpClientManager == null){
				NetException exception = new NetException(-1, -7);
				params[0].setResponse(exception);
				return params[0];
			}
			try {
				httppost = new HttpPost(strURL);
				
				
				// Without an entity the POST is sent with no body.
				if(requestEntity != null)
					httppost.setEntity(requestEntity);

				// Execute HTTP Post Request
				if(httpClientManager.getHttpClient() != null)
					httpResponse = httpClientManager.getHttpClient().execute(httppost,getHttpContext());
				
				// The response is also null when the HTTP client has been released, which gives
				// the same -7 error as a missing manager.
				if(httpResponse == null){
					NetException exception = new NetException(-1, -7);
					params[0].setResponse(exception);
					return params[0];
				}


				responseCode = httpResponse.getStatusLine().getStatusCode();

				if(responseCode == HttpStatus.SC_OK){
					parsedObj = processGetResponse(strURL,httpResponse);
				}else{
					// For example, a 401 status yields an exception built from 401 with no cause.
					NetException result = NetException.createNetException(
						                     httpResponse.getStatusLine().getStatusCode() ,
							                       null);
					params[0].setResponse(result);
					return params[0];
				}

			}catch(Exception ex){
				// responseCode is still 0 when the failure happened before a status was read, such
				// as a timeout in execute. It is 200 when parsing the response threw.
				parsedObj = NetException.createNetException(responseCode, ex);				
			}

			params[0].setResponse(parsedObj);
			return params[0];
		}
	}


	/**
	 * Work with the result
	 * @param result object containing paramaters for the request
	 */			
	protected void onPostExecute(RequestParamameters result) {

		if(result == null){
			Log.d("LoginASyncTask","onPostExecute Stopped Response Processing: ");
		}else{
			Log.d("LoginASyncTask","onPostExecute Starting Response Handler : " + result.getUrl());
			connectionmanager.taskCompleted(result.getRequestId());
			if ( result.getResponsehandler() != null) {

				if (result.getResponse() instanceof NetException) {
					// The session is cleared before the handler is told, so a failed login leaves
					// no session behind.
					connectionmanager.cleanupSession();
					result.getResponsehandler().onExceptionReceived(
							result.getRequestId(),
							result.getPrivateId(),
							(NetException)result.getResponse(),
							result.getTag(),getRequestParamameters());

				} else {
					result.getResponsehandler().onResponseReceived(
							result.getRequestId(),
							result.getPrivateId(),
							result.getResponse(),
							result.getTag());

				}
			}
		}

	}

}
