/*
 * Runs one network request on an AsyncTask and hands the outcome back to the request's response
 * handler on the UI thread. The constructor pulls the cache, test and HTTP client managers from
 * the ConnectionManager. doInBackground first applies any test delay or injected test exception,
 * then hands off to the subclass's doInBackground2. The RequestParamameters it returns reaches
 * onPostExecute or onCancelled, which report completion to the ConnectionManager and call the
 * handler. processGetResponse is a helper for subclasses: it turns an HTTP entity into a String or
 * byte array and records it in the CacheManager when recording.
 */
package com.sec.android.app.shealth.common.connectionmanager2;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.protocol.BasicHttpContext;

/**
 * Abstract Class for the Asyncronous Tasks of the ConnectionManager
 * 
 */
abstract class AbstractASyncTask extends AsyncTask<Void, Void, RequestParamameters> {
	/**
	 * Created fresh for each task, so attributes stored during one request are not shared with
	 * other tasks.
	 */
	private BasicHttpContext context = null;
	private TestManager testManager = null;
	protected ConnectionManager connectionmanager = null;
	protected CacheManager cacheManager = null;
	protected HttpClientManager httpClientManager = null;
	private RequestParamameters requestparamameters = null;
	
	/**
	 * connectionmanager must be non-null because it is dereferenced at once. The test and cache
	 * managers it returns may be null, and later code checks for that.
	 */
	protected AbstractASyncTask(ConnectionManager connectionmanager, RequestParamameters requestparamameters) {
		this.connectionmanager = connectionmanager;
		this.cacheManager = this.connectionmanager.getcacheManager();
		this.testManager = this.connectionmanager.getTestManager();
		this.httpClientManager = this.connectionmanager.getHttpClientManager();
		this.requestparamameters = requestparamameters;
		this.context = new BasicHttpContext();
	}
	
	/**
	 * @return BasicHttpContext
	 * 
	 * return the HttpContext of this task
	 */
	protected BasicHttpContext getHttpContext() {
		return context;
	}
	
	protected RequestParamameters getRequestParamameters() {
		return requestparamameters;
	}
	
	@Override
	protected RequestParamameters doInBackground(Void... params) {
		 // Without a TestManager the request goes straight to doInBackground2.
		 if(testManager!= null) {
			 if(testManager.gettestDelay() > 0) {
				 try {
					 Thread.sleep(testManager.gettestDelay());
				 }
				 catch(InterruptedException e) {
					 // An interrupted delay becomes a NetException response, so the handler still
					 // gets onExceptionReceived instead of a silent drop.
					 requestparamameters.setResponse(NetException.createNetException(e));
					 return requestparamameters;
				 }
			 }
			 // A non-null test exception for this URL replaces the real request entirely.
			 NetException testException = testManager.createTestException(requestparamameters.getUrl());
			 if (testException != null ) {
				 requestparamameters.setResponse(testException);
				 return requestparamameters;
			 }
		 }
		 
		return doInBackground2(requestparamameters);
	}
	
	@Override
	protected void onPostExecute(RequestParamameters requestParamameters) {
		// A null result means the subclass stopped processing, so neither taskCompleted nor any
		// handler callback happens.
		if(requestParamameters == null) {
			Log.d("AbstractASyncTask", "onPostExecute Stopped Response Processing: ");
			return;
		}
		else {
			Log.d("AbstractASyncTask", "onPostExecute Starting Response Handler : " + requestParamameters.getUrl());
		}
		// Completion is reported before, and regardless of, any handler callback.
		this.connectionmanager.taskCompleted(requestParamameters.getRequestId());
		if(requestParamameters.getResponsehandler() != null) {
			// A NetException response goes to onExceptionReceived. Anything else, including a null
			// response, goes to onResponseReceived.
			if(requestParamameters.getResponse() instanceof NetException){
				try { 
					requestParamameters.getResponsehandler().onExceptionReceived(requestParamameters.getRequestId(), requestParamameters.getPrivateId(), (NetException)requestParamameters.getResponse(), requestParamameters.getTag(), this.requestparamameters);
				}
				catch(Exception ex) {
					ex.printStackTrace();
				}
			}
			else {
				try {
					Object response = requestParamameters.getResponse();
					requestParamameters.getResponsehandler().onResponseReceived(requestParamameters.getRequestId(), requestParamameters.getPrivateId(), response, requestParamameters.getTag());
				}
				catch(Exception ex) {
					ex.printStackTrace();
				}
			}
		}
	}
	
	@Override
	protected void onCancelled(RequestParamameters retValue) {
		// retValue is whatever doInBackground returned before cancellation. Null means there is
		// nothing to report.
		if(retValue == null) {
			Log.d("AbstractASyncTask", "onCancelled Request was cancelled ");
			return;
		}
		else {
			this.connectionmanager.taskCompleted(retValue.getRequestId());
			if(retValue.getResponsehandler() != null)  {
				retValue.getResponsehandler().onRequestCancelled(retValue.getRequestId(),retValue.getPrivateId(), retValue.getTag(), this.requestparamameters);
			}
		}
	}
	
	/**
	 * Receives the task's own parameters. Returning null suppresses every callback in
	 * onPostExecute.
	 */
	protected abstract RequestParamameters doInBackground2(RequestParamameters... requestParamameters);
	
	/**
	 * Validation failures throw NetException with code -30. Read failures return a NetException
	 * object instead of throwing. Otherwise the result is a String for JSON or plain text and a
	 * byte array for anything else.
	 */
	Object processGetResponse(String requestUrl, HttpResponse httpResponse) throws NetException {
		HttpEntity httpEntity = httpResponse.getEntity();
		// Stays -1 for the validation exceptions, because the status line is read only after them.
		int statusCode = -1;
		
		if(httpEntity == null) {
			throw new NetException(statusCode, -30, null, null);
		}
		
		Header contentType = httpEntity.getContentType();
		long declaredLength = httpEntity.getContentLength();
		// Used only for the zero check, so an unknown length of -1 passes.
		int contentLength =(int)declaredLength;
		
		if(contentType == null) {
			throw new NetException(statusCode, -30, null, null);
		}
		
		String contentTypevalue = contentType.getValue();
		
		if(contentTypevalue == null || contentTypevalue.length() <= 0 || contentLength == 0) {
			throw new NetException(statusCode, -30,  null, null);
		}
		
		statusCode = httpResponse.getStatusLine().getStatusCode();
		
		// Substring matching lets values such as "application/json; charset=utf-8" count as text.
		if(contentType.getValue().contains("application/json") || contentType.getValue().contains("text/plain")) {
			try {
				BufferedReader br = new BufferedReader(new InputStreamReader(httpEntity.getContent()));
				StringBuffer sb = new StringBuffer();
				String strLine;
				// readLine strips line terminators, so a multi-line body is joined without
				// newlines.
				while ((strLine = br.readLine()) != null) {
					sb.append(strLine);
				}
				
				br.close();
				
				if(cacheManager != null && (cacheManager.getExecutionMode() == ExecutionMode.RECORDING)) {
					cacheManager.putItem(requestUrl, 0, sb.toString().getBytes("UTF-8"), CacheManager.DataType.STRING);
				}
				
				return sb.toString();
			}
			catch(Exception ex) {
				return NetException.createNetException(statusCode, ex);
			}
		}
		else {
			try {
				BufferedInputStream is = new BufferedInputStream(httpEntity.getContent(), httpClientManager.getBufferSize());
				
				//Extract the Data and Return it as the Object.
				ByteArrayOutputStream buffer = new ByteArrayOutputStream();
				byte chunk[] = new byte[4096];
				
				long current = 0;
                // A negative declared length means unknown, so reading runs until end of stream.
                // Otherwise each read is capped at what remains. For example, 10000 declared bytes
                // are read as 4096, 4096 and then 1808.
                while (declaredLength < 0 || current < declaredLength) { // read till we get the data of contentLength
                    int toRead = chunk.length;
                    if (declaredLength >= 0 && (declaredLength - current) < toRead) {
                    	toRead = (int)(declaredLength - current);
                    }
                    int bytes_read = is.read(chunk, 0, toRead);
                    if (bytes_read == -1) 
                    {
                    	break; // but read not anymore!
                    }
                    buffer.write(chunk, 0, bytes_read);
                    current += bytes_read;
                }
                
				is.close();
				
				byte data[] = buffer.toByteArray();
				
				// Stored under the request URL as BINARY, so getItem later returns it as bytes.
				if(cacheManager != null && (cacheManager.getExecutionMode() == ExecutionMode.RECORDING)) {
					cacheManager.putItem(requestUrl, 0,  data, CacheManager.DataType.BINARY);
				}
				
				return data;
			}
			catch(Exception ex){
				return NetException.createNetException(statusCode, ex);
			}
		}
	}
}
