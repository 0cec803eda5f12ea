/*
 * Read by GetAsyncTask: in DEMO mode every request goes to the cache instead of the HTTP client.
 */
package com.sec.android.app.shealth.common.connectionmanager2;

/**
 * How the ConnectionManager answers requests: from the network (NORMAL), from the network while
 * keeping every answer in the cache (RECORDING), or from the cache only (DEMO).
 */
public enum ExecutionMode {
	NORMAL, RECORDING, DEMO
}
