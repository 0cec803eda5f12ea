/*
 * Binds the hosting service to a host manager service in another package and caches its AIDL
 * interface for package-name lookups by id. isHostManagerAvailable records only whether
 * bindService accepted the request. The interface itself arrives later in onServiceConnected,
 * which also sends an empty message 0 to the optional handler to signal that lookups can start.
 * Before that, and after a disconnect or close, getPackageName returns null.
 */
package com.samsung.accessory.goproviders.sacontext;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.samsung.android.hostmanager.aidl.ICHostManagerInterface;

public class SAContectICHostManagerService implements ServiceConnection{

	private ICHostManagerInterface mICHostManager;
	private static final String TAG = "SAContectICHostManagerService";
	private boolean isHostManagerAvailable = false;
	private android.app.Service mService = null;
	private Handler mHandler = null;

	public SAContectICHostManagerService(Service service) {
		mService = service;
		bind(service);
	}

	public boolean isHostManagerServiceAvailable() {
		return isHostManagerAvailable;
	}

	/**
	 * Set this before the connection completes, because the constructor binds at once; a handler
	 * set later never receives the ready message.
	 */
	public void setHandler(Handler handler) {
		mHandler = handler;
	}

	public void bind(Service service) {
		Intent serviceIntent = new Intent(
				"com.samsung.android.hostmanager.service.ICHostManager").setPackage("com.samsung.android.hostmanager");
		// Flags 0 omit BIND_AUTO_CREATE, so the connection is made only while the target service
		// is running.
		isHostManagerAvailable = service.bindService(serviceIntent, this, 0);
	}

	public void close() {
		if (mService != null) {
			mService.unbindService(this);
			mICHostManager = null;
			isHostManagerAvailable = false;
		}
	}

	public String getPackageName(int id) {
		String packageName = null;
		Log.i(TAG,"getPackageName starts");
		// A RemoteException is printed and also yields null, so callers cannot tell a failed call
		// from a null answer.
		if (mICHostManager == null) {
			Log.e(TAG,"mICHostManager IS NULL");
		} else {
			try {
				packageName = mICHostManager.getPackageName(id);
				Log.i(TAG,"getPackageName packageName = " + packageName);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return packageName;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder binder) {
		Log.i(TAG,"onServiceConnected");
		mICHostManager = ICHostManagerInterface.Stub.asInterface(binder);
		if(mHandler != null) {
			mHandler.sendEmptyMessage(0);
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		Log.e(TAG,"onServiceDisconnected");
		mICHostManager = null;
	}
}
