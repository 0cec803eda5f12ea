/*
 * Wraps a bound remote AIDL service so callers can query connected wearable devices and request
 * connections. init starts and binds the service, and mHMServiceConn then stores the proxy in
 * mIUHostManager, fires connectCallback and registers the getHMListener listener. Each query
 * forwards to that proxy and falls back to null or -1 when it is absent or a RemoteException
 * occurs. manageConnectionInfo alone adds threading: with Bluetooth off it starts a thread that
 * enables the adapter and waits on synchObj until mBTReceiver reports STATE_ON or STATE_OFF.
 */
package com.samsung.android.uhm.framework;

import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.samsung.android.hostmanager.aidl.ConnectionManagerDeviceInfo;
import com.samsung.android.hostmanager.aidl.DeviceInfo;
import com.samsung.android.hostmanager.aidl.IHostManagerListener;
import com.samsung.android.hostmanager.aidl.IUHostManagerInterface;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * HostManager IU Interface class.
 */

public class BaseHostManagerInterface {
    /**
     * getInstance returns whatever other code stores here; this class never assigns it.
     */
    protected static BaseHostManagerInterface mBaseHostManagerInterface = null;
    protected static final String TAG = "BaseHostManagerInterface";
    /**
     * Static monitor shared by the Bluetooth-enabling thread, which waits on it, and mBTReceiver,
     * which notifies it, so every instance uses the same lock.
     */
    private static Object synchObj = new Object();

    public static int CONNECT = 1;
    public static int DISCONNECT = 2;
    public static int CHANGECONNECTION = 3;
    public static int CONNECT_BY_DEVICE_PICKER = 4;
    public static int CANCEL = 5;
    public boolean mIsReadyToSwiching = false;
    /**
     * Called from onServiceConnected on every successful bind, before the listener is registered.
     */
    public OnConnectedCb connectCallback = null;

    public static BaseHostManagerInterface getInstance() {
        return mBaseHostManagerInterface;
    }

    protected Context mContext;
    protected IUHostManagerInterface mIUHostManager;

    /**
     * False until onServiceConnected has run, and again after onServiceDisconnected clears the
     * proxy.
     */
    public boolean IsAvailable() {
        return (mIUHostManager != null);
    }

    /**
     * Scans at most 10000 running services for an exact class-name match and skips entries whose
     * component or class name is null; returns false when no ActivityManager is available.
     */
    public boolean isHostManagerServiceRunning(Context context) {
        boolean vaild = false;
        ActivityManager localActivityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        if (localActivityManager == null) {
            return vaild;
        }
        ActivityManager.RunningServiceInfo info;
        List<ActivityManager.RunningServiceInfo> localList = localActivityManager
                .getRunningServices(10000);
        Iterator<ActivityManager.RunningServiceInfo> localIterator = localList
                .iterator();

        while (localIterator.hasNext()) {
            info = localIterator.next();
            if (info.service == null) {
                continue;
            }

            String className = info.service.getClassName();
            if (className == null) {
                continue;
            }
            if (className.equals("com.samsung.android.hostmanager.service.HostManager")) {
                Log.d(TAG, "iu::HostManager service is alived!");
                vaild = true;
                break;
            }
        }
        if (vaild != true) {
            Log.d(TAG, "iu::Can not find HostManager service!");
        }
        return vaild;
    }

    /**
     * Hook that returns null here, so onServiceConnected registers nothing and the no-argument
     * unregisterListener returns early unless a subclass overrides it.
     */
    protected IHostManagerListener getHMListener() {
        Log.d(TAG, "iu::BaseActivity getHMListener(). return null");
        return null;
    }

    /**
     * Binding uses flags 0, so the bind does not create the service itself; the startService call
     * before it is what brings the service up. The proxy arrives asynchronously, so mIUHostManager
     * is still null when this returns.
     */
    public void init(Context context) {
        Log.d(TAG, "init()::mIUHostManager");
        mContext = context;
        Intent IUintent = new Intent("com.samsung.android.hostmanager.service.IUHostManager").setPackage("com.samsung.android.hostmanager");
        context.startService(IUintent);

        Intent intent = new Intent("com.samsung.android.hostmanager.service.IUHostManager").setPackage("com.samsung.android.hostmanager");
        context.bindService(intent, mHMServiceConn, 0);
    }

    /**
     * The listener is removed while the proxy is still usable. Unbinding does not trigger
     * onServiceDisconnected, so mIUHostManager keeps the old proxy. Unbinding a connection that is
     * not bound throws IllegalArgumentException, which is only logged.
     */
    public void disconnect(Context context) {
        unregisterListener();
        try {
            context.unbindService(mHMServiceConn);
        } catch (IllegalArgumentException e) {
            Log.d(TAG, "disconnect :: IllegalArgumentException");
        }
    }

    public void unbindService(Context context) {
        try {
            context.unbindService(mHMServiceConn);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * The AIDL List is cast to ArrayList; null means either not bound or a failed remote call.
     */
    public ArrayList<ConnectionManagerDeviceInfo> getConnectedWearableDevices() {
        try {
            if (mIUHostManager != null) {
                return ((ArrayList<ConnectionManagerDeviceInfo>) mIUHostManager
                        .getConnectedWearableDevices());
            }            
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    public String getConnectedWearableDeviceID() {
        try {
            if (mIUHostManager != null) {
                return mIUHostManager.getConnectedWearableDeviceID();
            }            
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * A service reply of -1 looks the same as the not-bound or RemoteException fallback.
     */
    public int getConnectedType(String BTAddress) {
        try {
            if (mIUHostManager != null) {
                return mIUHostManager.getConnectedType(BTAddress);
            }            
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return -1;
    }

    public String getDeviceType(String BTAddress) {
        try {
            if (mIUHostManager != null ) {
                return mIUHostManager.getDeviceType(BTAddress);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * A null deviceID skips the remote call and yields null.
     */
    public DeviceInfo getWearableStatus(String deviceID) {
        DeviceInfo localDeviceInfo = null;
        try {
            if (mIUHostManager != null && deviceID != null) {
                localDeviceInfo = mIUHostManager.getWearableStatus(deviceID);
            }            
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return localDeviceInfo;
    }

    /**
     * Results: -2 for a null or empty id, -3 when unbound (a rebind is started), 0 once the
     * Bluetooth-enabling thread is launched, otherwise the service's own result, and -1 on
     * RemoteException.
     */
    public int manageConnectionInfo(String deviceID, int connType) {

        Log.d(TAG, "manageConnectionInfo()::deviceID = " + deviceID
                + ", connType = " + connType);

        if (deviceID == null || deviceID.equals("")) {
            return -2;
        }

        try {
            if (mIUHostManager == null) {

                // Unbound: initHMObject starts a rebind and returns -3, so the caller must retry
                // after onServiceConnected.
                return initHMObject(mContext);
            } else {
                Log.d(TAG, "mIUHostManager = " + mIUHostManager);
                BluetoothAdapter btAdapter = BluetoothAdapter
                        .getDefaultAdapter();

                // With no Bluetooth adapter, the request goes straight to the service on the final
                // return.
                if (btAdapter != null) {
                    if (!btAdapter.isEnabled()) {
                        // Enable BT in the background, wait for STATE_ON, then connect
                        new Thread("BaseHostManagerInterface.enabling BT state") {
                            public void run() {
                                // The receiver is registered before enable() so the STATE_ON
                                // broadcast cannot arrive unobserved.
                                mContext.registerReceiver(
                                        mBTReceiver,
                                        new IntentFilter(
                                                BluetoothAdapter.ACTION_STATE_CHANGED));

                                Log.d(TAG, "try to enable BT");
                                boolean resultBT = btAdapter.enable();
                                Log.d(TAG, "result enabling BT is " + resultBT);
                                // isEnabled is checked while holding the same lock the receiver
                                // takes to notify, so a state change after the check cannot be
                                // lost before wait().
                                synchronized (synchObj) {
                                    try {
                                        Log.d(TAG,
                                                "waiting Broadcast event...");
                                        // Blocks until Bluetooth is on, unless enable() failed or
                                        // Bluetooth falls back to off. An interrupt also ends the wait.
                                        while (resultBT && !btAdapter.isEnabled()) {
                                            synchObj.wait();
                                            if (btAdapter.getState() == BluetoothAdapter.STATE_OFF) {
                                                break;
                                            }
                                        }
                                        Log.d(TAG,
                                                "received notify, so can continue to make connection");
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }

                                try {
                                    // Runs however the wait ended; a receiver that is already
                                    // unregistered throws IllegalArgumentException, which is
                                    // logged.
                                    mContext.unregisterReceiver(mBTReceiver);
                                } catch (IllegalArgumentException e) {
                                    Log.d(TAG, "IllegalArgumentException e = "
                                            + e);
                                }
                                Log.d(TAG,
                                        "try to sleep for some time to init CM");

                                try {
                                    // Fixed 2000 ms pause after Bluetooth comes on, before the
                                    // service is asked to connect.
                                    Thread.sleep(2000);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                Log.d(TAG,
                                        "sleep time is finished, let's call connection");
                                // The service may have disconnected during the wait; the request
                                // is then dropped and only a rebind is started.
                                if (mIUHostManager == null) {
                                    Log.d(TAG, "mIUHostManager == null");

                                    initHMObject(mContext);
                                    return;
                                }

                                try {
                                    Log.d(TAG,
                                            "mIUHostManager.manageConnectionInfo(deviceID, connType);");
                                    mIUHostManager.manageConnectionInfo(
                                            deviceID, connType);

                                } catch (RemoteException e) {
                                    e.printStackTrace();
                                }

                            }
                        }.start();
                        // Returns before the thread finishes, so the connection result is never
                        // passed back to this caller.
                        return 0; // success case
                    } else {
                        Log.d(TAG, "BT is already enabled");
                    }
                }
            }
            // Checks the proxy again because it can have been cleared since the earlier null test.
            return (mIUHostManager == null)?initHMObject(mContext):mIUHostManager.manageConnectionInfo(deviceID, connType);

        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return -1;
    }

    /**
     * Always returns -3, whether or not a rebind was started; the context parameter is ignored in
     * favour of mContext.
     */
    private int initHMObject(Context context) {
        int rc = -3;
        Log.d(TAG, "mIUHostManager is still null.");

        if (mContext != null) {
            Log.d(TAG, "Try to bind with HostManager again.");
            init(mContext);
        } else {
            Log.d(TAG, "mContext is still null.");
        }
        return rc;
    }

    /**
     * Register Host Manager Listener
     *
     * @param listener
     *            Host Manager Listener
     */
    public boolean registerListener(IHostManagerListener listener) {

        // The registration key is the listener's hashCode as a string, so unregistering needs the
        // same object; a null listener throws at the hashCode log line before the bound check.
        try {
            Log.i(TAG, "IU::registerListener() listener = "+ listener);
            Log.i(TAG, "IU::registerListener() listener.hashcode = "+ String.valueOf(listener.hashCode()));
            if (mIUHostManager != null)
            {
                return mIUHostManager.registerListener(String.valueOf(listener.hashCode()), listener);
            }
        } catch (RemoteException e) {
            Log.i(TAG, "IU::onServiceConnected() Exception!!");
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Unregister Host Manager Listener
     *
     * @param listener
     *            Host Manager Listener
     */
    public void unregisterListener(IHostManagerListener listener) {
        // Uses the same hashCode key as registerListener; the listener must be non-null.
        Log.d(TAG,
                "Listener::IU::HostManagerInterface.java::unregisterListener() mIHMListener.hashCode = "
                        + listener.hashCode());

        try {
            if (mIUHostManager != null) {
                mIUHostManager.unRegisterListener(String.valueOf(listener
                        .hashCode()));
            }            
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Unregister Host Manager Listener
     */
    public void unregisterListener() {
    	// getHMListener is called up to three times, so an override must return the same object
    	// each time for the key to match the one used at registration.
    	if(getHMListener() == null){
    		Log.d(TAG, "there is no listener to unregister");
    		return;
    	}
    	Log.d(TAG,
                "Listener::IU::HostManagerInterface.java::unregisterListener() mIHMListener.hashCode = "
                        + getHMListener().hashCode());

        try {
            if (mIUHostManager != null) {
                mIUHostManager
                        .unRegisterListener(String.valueOf(getHMListener()
                                .hashCode()));
            }            
        } catch (RemoteException e) {
            e.printStackTrace();
        }    	
    }

    /**
     * Lives only for one enabling attempt: the enabling thread registers and unregisters it around
     * its wait.
     */
    private final BroadcastReceiver mBTReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.d(TAG, "mBTReceiver action = " + action);
            // Only STATE_ON or STATE_OFF wakes the waiting thread. A missing state extra defaults
            // to 0 and is ignored.
            if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
                Log.d(TAG, "mBTReceiver state = " + state);
                if (state == BluetoothAdapter.STATE_ON || state == BluetoothAdapter.STATE_OFF) {
                    synchronized (synchObj) {
                        synchObj.notifyAll();
                    }
                }
            }

        }
    };

    /**
     * Callbacks run on the main thread and set or clear the shared proxy that every forwarding
     * method reads.
     */
    private final ServiceConnection mHMServiceConn = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.i(TAG, "IU::onServiceDisconnected()");
            // Called when the service process goes away; until the next onServiceConnected, calls
            // fall back to their null or -1 results.
            mIUHostManager = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {

            Log.i(TAG , "IU::onServiceConnected()");
            // The proxy is stored first so that connectCallback and the listener registration both
            // see a bound service.
            mIUHostManager = IUHostManagerInterface.Stub.asInterface(service);   
            if(connectCallback != null){
            	connectCallback.onConnected();
            }
            if (getHMListener() != null) {
                registerListener(getHMListener());
            }
        }
    };

    /**
     * Lets a caller learn when the bind has completed, since init only starts it.
     */
    public interface OnConnectedCb {
        public void onConnected();
    }
}
