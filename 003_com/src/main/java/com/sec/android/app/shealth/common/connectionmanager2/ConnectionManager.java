/*
 * Entry point of the health server client. placeRequest and placeDownloadRequest each take an id
 * from one shared counter, build the full URL from the server property, wrap the parameters, and
 * start a task on the shared thread pool. Each task is kept in a concurrent map by id until it
 * calls taskCompleted or downloadTaskCompleted. The HTTP client belongs to HttpClientManager,
 * which initConnectionManager configures; tasks reach it, the cache and test managers, and session
 * cleanup through package-private members.
 */
package com.sec.android.app.shealth.common.connectionmanager2;

import android.os.AsyncTask;
import android.util.Log;

import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import org.apache.http.client.HttpClient;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Client of the health server: places GET and POST requests and downloads, each run by its own task over the
 * manager's HTTP client, and tells the request's listener the answer on the main thread.
 *
 * Requests go to the server URL of the system property {@link #SERVER_URL_PROPERTY}
 * (http://localhost when unset) followed by the request's path; the address the caller sets is
 * kept but does not choose the machine.
 */
public class ConnectionManager {
	public static final String CONNECTION_MANAGER_DEBUG = "ConnectionManager";
	public static final String SERVER_URL_PROPERTY = "connectionmanager2.server.url";
	private static final String DEFAULT_SERVER_URL = "http://localhost";

	private final HttpClientManager httpClientManager = new HttpClientManager();
	private CacheManager cacheManager = null;
	private TestManager testManager = null;
	/**
	 * Concurrent maps keyed by request id; an entry stays until its task reports completion.
	 */
	private final Map<Long, AbstractASyncTask> activeTasks = new ConcurrentHashMap<Long, AbstractASyncTask>();
	private final Map<Long, DownloadAsyncTask> activeDownloads = new ConcurrentHashMap<Long, DownloadAsyncTask>();
	/**
	 * Requests and downloads share this counter, so ids never repeat across the two maps. The
	 * first id is 1, which leaves 0 free as placeRequest's failure result.
	 */
	private final AtomicLong lastRequestId = new AtomicLong();

	public void initConnectionManager(boolean httpsEnabled, String keyName, String keyStorePassword) throws NetException {
		httpClientManager.initHttpClientManager(httpsEnabled, keyName, keyStorePassword);
	}

	public boolean isHTTPSEnabled() {
		return httpClientManager.getIsHttpsEnabled();
	}

	public void setAddress(String serverIp, int port) {
		httpClientManager.setServerIp(serverIp);
		httpClientManager.setPort(port);
	}

	/**
	 * @return the request's id, by which its listener is told of it
	 */
	public long placeRequest(Object requester, int privateId, MethodType methodType, String url,
			HashMap<String, String> urlParams, String body, IOnResponseListener listener, Object tag,
			HashMap<String, String[]> headers) {
		// The id is taken before anything can fail, so a failed placement still uses up one id.
		long requestId = lastRequestId.incrementAndGet();
		StringEntity entity = null;
		String fullUrl;
		try {
			fullUrl = System.getProperty(SERVER_URL_PROPERTY, DEFAULT_SERVER_URL) + "/" + url + query(urlParams);
			if (body != null) {
				// A null body means no entity, as for a GET.
				entity = new StringEntity(body, "UTF-8");
			}
		} catch (UnsupportedEncodingException e) {
			Log.e(CONNECTION_MANAGER_DEBUG, "placeRequest: " + e);
			// 0 signals failure; no task is created or stored.
			return 0;
		}
		RequestParamameters request = new RequestParamameters(requestId, privateId, methodType, fullUrl, entity,
				listener, tag, false, headers);
		// Any method type other than POST runs as a GET.
		AbstractASyncTask task = methodType == MethodType.POST ? new PostAsyncTask(this, request)
				: new GetAsyncTask(this, request);
		// The task is stored before it starts, so a task that finishes at once still finds its
		// entry to remove.
		activeTasks.put(requestId, task);
		Log.d(CONNECTION_MANAGER_DEBUG, "placeRequest " + requestId + " " + methodType + " " + fullUrl);
		// THREAD_POOL_EXECUTOR lets requests run in parallel rather than one at a time on
		// AsyncTask's serial default executor.
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		return requestId;
	}

	/**
	 * Downloads the body of a GET into the stream, telling the listener its progress; the response
	 * headers named are handed on with it.
	 *
	 * @return the download's id
	 */
	public long placeDownloadRequest(int privateId, String url, OutputStream outputStream,
			IOnDownloadListener listener, Object tag, ArrayList<String> headerNames) {
		long requestId = lastRequestId.incrementAndGet();
		// Unlike placeRequest, no query string is added here and nothing can fail, so a download
		// id is never 0.
		String fullUrl = System.getProperty(SERVER_URL_PROPERTY, DEFAULT_SERVER_URL) + "/" + url;
		DownloadParameters download = new DownloadParameters(requestId, privateId, fullUrl, outputStream, listener,
				tag, headerNames);
		DownloadAsyncTask task = new DownloadAsyncTask(this, download);
		activeDownloads.put(requestId, task);
		Log.d(CONNECTION_MANAGER_DEBUG, "placeDownloadRequest " + requestId + " " + fullUrl);
		// The parameters reach the task both through its constructor and as the execute argument.
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, download);
		return requestId;
	}

	void downloadTaskCompleted(long requestId) {
		activeDownloads.remove(requestId);
	}

	/**
	 * Returns "" for a null or empty map. Otherwise keys and values are URL-encoded in UTF-8, and
	 * pairs follow HashMap iteration order, which is not fixed.
	 */
	private static String query(HashMap<String, String> urlParams) throws UnsupportedEncodingException {
		if (urlParams == null || urlParams.isEmpty()) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> param : urlParams.entrySet()) {
			// The first pair gets '?' because the builder is still empty, and each later pair gets
			// '&'. For example, {q="a b"} becomes "?q=a+b".
			sb.append(sb.length() == 0 ? '?' : '&').append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
					.append(URLEncoder.encode(param.getValue(), "UTF-8"));
		}
		return sb.toString();
	}

	void taskCompleted(long requestId) {
		activeTasks.remove(requestId);
	}

	/**
	 * Ends the session with the server: its cookies are dropped.
	 */
	void cleanupSession() {
		HttpClient client = httpClientManager.getHttpClient();
		// Only a DefaultHttpClient has its cookie store cleared here; any other client type keeps
		// its cookies.
		if (client instanceof DefaultHttpClient) {
			((DefaultHttpClient) client).getCookieStore().clear();
		}
	}

	CacheManager getcacheManager() {
		return cacheManager;
	}

	TestManager getTestManager() {
		return testManager;
	}

	HttpClientManager getHttpClientManager() {
		return httpClientManager;
	}
}
