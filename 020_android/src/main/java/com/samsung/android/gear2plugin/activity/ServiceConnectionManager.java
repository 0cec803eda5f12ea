/*
 * Binding starts in connect, which stores the callback and asks the system to bind; the shared
 * ServiceConnection then fills mApi and tells the callback. getApi returns null until that
 * connection arrives, and again after disconnect or a dropped service, so callers wait for
 * onServiceBinded before using it.
 */
package com.samsung.android.gear2plugin.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

/**
 * Binds one service and reports the outcome to an IServiceBinderResult: onServiceBinded once the
 * service is connected, onServiceBindFailed when the bind cannot be made. Subclasses name the
 * service and turn its binder into the API that getApi() returns.
 */
public abstract class ServiceConnectionManager<T> {
    private static final String TAG = "ServiceConnectionManager";

    public interface IServiceBinderResult {
        void onServiceBinded();

        void onServiceBindFailed();
    }

    protected final Context mContext;
    private T mApi;
    /**
     * Replaced on every connect, so only the latest callback hears of a connection.
     */
    private IServiceBinderResult mResult;

    private final ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // mApi is set before the callback, so getApi already returns the API inside
            // onServiceBinded.
            mApi = asInterface(service);
            if (mResult != null) {
                mResult.onServiceBinded();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // A lost service only clears the API; the callback is not told.
            mApi = null;
        }
    };

    protected ServiceConnectionManager(Context context) {
        mContext = context;
    }

    protected abstract Intent getServiceIntent();

    protected abstract T asInterface(IBinder service);

    public void connect(IServiceBinderResult result) {
        mResult = result;
        boolean bound = false;
        try {
            // BIND_AUTO_CREATE starts the service if it is not running. A false return and a
            // SecurityException both end in onServiceBindFailed.
            bound = mContext.bindService(getServiceIntent(), mConnection, Context.BIND_AUTO_CREATE);
        } catch (SecurityException e) {
            Log.e(TAG, "bind refused: " + e);
        }
        if (!bound) {
            result.onServiceBindFailed();
        }
    }

    public void disconnect() {
        mContext.unbindService(mConnection);
        mApi = null;
    }

    public T getApi() {
        return mApi;
    }
}
