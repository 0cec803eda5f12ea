/*
 * Runs the request work inherited from GetAsyncTask and changes only how the result is delivered.
 * The task is reported complete, then the handler gets either the NetException or the response.
 * Unlike login, an error does not clear the session.
 */
package com.sec.android.app.shealth.common.connectionmanager2;

import android.util.Log;

class LogoutASyncTask extends GetAsyncTask {

	protected LogoutASyncTask(ConnectionManager connectionmanager, RequestParamameters requestparameters) {
		super(connectionmanager,requestparameters);
	}

	/**
	 * Work with the result
	 * @param result object containing paramaters for the request
	 */			
	protected void onPostExecute(RequestParamameters result) {

		if(result == null){
			Log.d("LogoutASyncTask","onPostExecute Stopped Response Processing: ");
		}else{
			Log.d("LogoutASyncTask","onPostExecute Starting Response Handler : " + result.getUrl());
			// taskCompleted runs even when no response handler is set.
			connectionmanager.taskCompleted(result.getRequestId());
			if ( result.getResponsehandler() != null) {

				if (result.getResponse() instanceof NetException) {
					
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
