/*
 * Keeps a binding to the host manager service and publishes its binder interface in the static
 * mIUHostManager, which the widget provider reads before sending alert requests. Each start
 * command binds again; onServiceConnected stores the interface, runs the optional callback and
 * registers a listener, and onServiceDisconnected clears it. onDestroy unregisters the listener
 * and unbinds. START_STICKY asks the system to restart the service if it is killed.
 */
package com.samsung.android.gear2plugin.widget;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.samsung.android.hostmanager.aidl.IHostManagerListener;
import com.samsung.android.hostmanager.aidl.IUHostManagerInterface;
import com.samsung.android.uhm.framework.BaseHostManagerInterface;

public class HMFindMyWearableWidgetService extends Service {

    public FindMyWearableWidgetProvider findMyWearableWidgetProvider;

    protected Context mContext;
    /**
     * Static so the provider can reach it without a reference to the service; it is null until
     * connected and after a disconnect.
     */
    public static IUHostManagerInterface mIUHostManager;
    private static final String TAG = "HMFindMyWearableWidgetService";

    /**
     * Optional hook, run on every successful connection.
     */
    public BaseHostManagerInterface.OnConnectedCb connectCallback = null;

    private final ServiceConnection mHMServiceConn = new ServiceConnection() {
        
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {

            Log.i(TAG, "IU::onServiceConnected()");
            mIUHostManager = IUHostManagerInterface.Stub.asInterface(service);

            if (connectCallback != null) {
                connectCallback.onConnected();
            }

            // getHMListener returns null here, so registration happens only when a subclass
            // overrides it.
            if (getHMListener() != null) {
                registerListener(getHMListener());
            }
            
            try {
                Log.d(TAG, "IU::registerListener() deviceID : " +
                        mIUHostManager.getConnectedWearableDeviceID());
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.i(TAG, "IU::onServiceDisconnected()");
            // Cleared so the provider's null checks skip alert requests until the service
            // reconnects.
            mIUHostManager = null;
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "Service onStartCommand()");
        mContext = this;
        Log.d(TAG, "Service onCreate()");
        // Every start command calls bindService again with the same ServiceConnection.
        BindingInit(mContext);
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "Service onDestory()");
        disconnect(mContext);

    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.d(TAG, "Service onBind()");
        // Returning null means clients can only start this service, not bind to it.
        return null;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Log.d(TAG, "Service onUnbind()");
        return super.onUnbind(intent);

    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
        Log.d(TAG, "Service onRebind()");
    }

    public void BindingInit(Context mContext) {
        Log.d(TAG, "init()::mIUHostManager");
        // Flags 0 omit BIND_AUTO_CREATE, so the binding does not create the host manager service;
        // it connects only while that service is running.
        boolean ret = mContext.bindService(new Intent("com.samsung.android.hostmanager.service.IUHostManager").setPackage("com.samsung.android.hostmanager"),
                mHMServiceConn, 0);
        Log.d(TAG, "bindService return " + ret);
    }

    public void disconnect(Context mContext) {
        unregisterListener();
        mContext.unbindService(mHMServiceConn);
        Log.d(TAG, "init()::Unbind");
    }

    /**
     * Unregisters with the listener's hashCode as its key, the same key registerListener uses.
     * With no listener the NullPointerException is caught and logged.
     */
    public void unregisterListener() {
        if (getHMListener() != null) {
            Log.d(TAG, "Listener::IU::HostManagerInterface.java::unregisterListener() mIHMListener.hashCode = " + getHMListener().hashCode());
        }
        try {
            if (mIUHostManager != null) {
                mIUHostManager.unRegisterListener(String.valueOf(getHMListener().hashCode()));
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the host manager's answer, or false when no binder is connected or the call throws
     * RemoteException.
     */
    public boolean registerListener(IHostManagerListener listener) {
        try {
            Log.i(TAG, "IU::registerListener() listener = " + listener);
            Log.i(TAG, "IU::registerListener() listener.hashcode = " + String.valueOf(listener.hashCode()));
            if (mIUHostManager != null) {
                Log.d(TAG, "IU::registerListener() deviceID : " +
                        mIUHostManager.getConnectedWearableDeviceID());
                return mIUHostManager.registerListener(String.valueOf(listener.hashCode()), listener);
            } else {
                Log.d(TAG, "registerListener() NULL");
            }
        } catch (RemoteException e) {
            Log.i(TAG, "IU::onServiceConnected() Exception!!");
            e.printStackTrace();
        }
        return false;

    }

    /**
     * Override point for the listener registered on connect; this class supplies none.
     */
    protected IHostManagerListener getHMListener() {
        Log.d(TAG, "iu::BaseActivity getHMListener(). return null" );
        return null;
    }

}
