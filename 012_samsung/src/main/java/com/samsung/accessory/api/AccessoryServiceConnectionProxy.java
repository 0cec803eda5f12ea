/*
 * Holds a client's package name, context, client ID and framework manager handle, all set by the
 * constructor and read back through package-private getters; SAAccessory.getServicesSupported uses
 * the handle and client ID to query supported services.
 */
package com.samsung.accessory.api;

import android.content.Context;
import android.os.RemoteException;

class AccessoryServiceConnectionProxy {
	public static final int ONREAD = 201;
	public static final int ONSUCCESS = 100;
	public static final int ONERROR = 203;
	public static final int ONFAILURE = 101;
	public static final int ONDISCONNECT = 300;
	public static final int ONSPACEAVAILABLE = 202;
	public static final int ONQUERYCOMPLETE = 102;
	private static final String TAG = "AccessoryServiceConnectionProxy";
	private long mClientId;
	private ISAFrameworkManager mService;
	private Context mContext;
	private String mPackageName;

	AccessoryServiceConnectionProxy(Context sContext, String packageName,
			long uClientId, ISAFrameworkManager uService) {
		mPackageName = packageName;
		mContext = sContext;
		mService = uService;
		mClientId = uClientId;
	}

	String getPackageName() {
		return mPackageName;
	}

	long getClientId() {
		return mClientId;
	}

	/**
	 * Declares RemoteException but only returns the stored handle, so callers wrap it in a try
	 * block.
	 */
	ISAFrameworkManager getService() throws RemoteException {
		return mService;
	}

	Context getContext() {
		return mContext;
	}
}
