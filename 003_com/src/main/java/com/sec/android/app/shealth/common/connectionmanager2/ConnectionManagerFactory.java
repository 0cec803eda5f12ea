/*
 * Maps names to ConnectionManagers in one static map guarded by the class lock. A name must be
 * created before getInstance returns anything but null.
 */
package com.sec.android.app.shealth.common.connectionmanager2;

import java.util.HashMap;

/**
 * Keeps one ConnectionManager per name (and a default one), so each server a caller talks to has
 * its own client and settings.
 */
public class ConnectionManagerFactory {
	private static final String DEFAULT_NAME = "default";
	/**
	 * Read and written only inside the synchronized methods, which keep callers on different
	 * threads from using it at once.
	 */
	private static final HashMap<String, ConnectionManager> instances = new HashMap<String, ConnectionManager>();

	private ConnectionManagerFactory() {
	}

	public static synchronized void createInstance() {
		createInstance(DEFAULT_NAME);
	}

	/**
	 * A name that already has a manager keeps it.
	 */
	public static synchronized void createInstance(String name) {
		if (!instances.containsKey(name)) {
			instances.put(name, new ConnectionManager());
		}
	}

	public static synchronized ConnectionManager getInstance(String name) {
		return instances.get(name);
	}
}
