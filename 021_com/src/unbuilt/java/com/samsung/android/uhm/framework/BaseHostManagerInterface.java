/*
 * Binds the client to the HostManager service and forwards device queries, connection requests and
 * listener registration to its IUHostManagerInterface binder. init starts and binds the service.
 * When the connection arrives, mHMServiceConn stores the binder in mIUHostManager, fires
 * connectCallback and registers the listener returned by getHMListener. Most forwarding methods
 * return null, -1, false or nothing while mIUHostManager is unset or when the remote call throws.
 * manageConnectionInfo may first switch Bluetooth on in a background thread that blocks on
 * synchObj until mBTReceiver reports the new adapter state. When the binder is missing, it calls
 * init again through initHMObject.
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

public class BaseHostManagerInterface {
    protected static final String TAG = "BaseHostManagerInterface";
    protected Context mContext;
    protected IUHostManagerInterface mIUHostManager;
    protected static BaseHostManagerInterface mBaseHostManagerInterface = null;
    public boolean mIsReadyToSwiching = false;
    public static int CONNECT = 1;
    public static int DISCONNECT = 2;
    public static int CHANGECONNECTION = 3;
    public static int CONNECT_BY_DEVICE_PICKER = 4;
    public static int CANCEL = 5;

    /**
     * Monitor shared by the Bluetooth-enabling thread, which waits on it, and mBTReceiver, which
     * notifies it when Bluetooth reports STATE_ON or STATE_OFF.
     */
    private static Object synchObj = new Object();

    public static BaseHostManagerInterface getInstance() {
        return mBaseHostManagerInterface;
    }

    public boolean IsAvailable() {
        if (mIUHostManager != null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Scans up to 10000 running services for the exact HostManager service class name. Returns
     * false when the ActivityManager is unavailable or no entry matches.
     */
    public boolean isHostManagerServiceRunning(Context context) {
        boolean result = false;

        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) return result;

        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(10000)) {
            if (service.service == null) continue;
            String className = service.service.getClassName();
            if (className == null) continue;
            if (className.equals("com.samsung.android.hostmanager.service.HostManager")) {
                Log.d(TAG, "iu::HostManager service is alived!");
                return true;
            }
        }
        Log.d(TAG, "iu::Can not find HostManager service!");
        return result;
    }

    /**
     * Fired from onServiceConnected each time the binder arrives, after mIUHostManager is set, so
     * onConnected can already call the forwarding methods.
     */
    public interface OnConnectedCb {
        public abstract void onConnected();
    }
    public OnConnectedCb connectCallback = null;

    /**
     * Starts the service before binding because bindService gets flags 0, without
     * BIND_AUTO_CREATE, so the bind alone would not create it. The binder arrives later in
     * mHMServiceConn, so mIUHostManager is not yet usable when init returns.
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
     * Unregisters the listener while the binder is still usable, then unbinds. Unbinding when not
     * bound throws IllegalArgumentException, which is only logged.
     */
    public void disconnect(Context context) {
        unregisterListener();
        try {
            context.unbindService(mHMServiceConn);
        } catch (IllegalArgumentException e) {
            Log.d(TAG, "disconnect :: IllegalArgumentException");
        }
    }

    /**
     * Hook for subclasses. Returning null here means onServiceConnected registers nothing and
     * unregisterListener() returns at once. An override should return the same instance every
     * time, because registration and removal are keyed by its hashCode.
     */
    protected IHostManagerListener getHMListener() {
        Log.d(TAG, "iu::BaseActivity getHMListener(). return null");
        return null;
    }

    public void unbindService(Context context) {
        try {
            context.unbindService(mHMServiceConn);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * This method allows the clients to get the devices which are connected
     *
     * @return Returns the ArrayList<ConnectionManagerDeviceInfo> of connected devices, null if the service is not bound
     */
    public ArrayList<ConnectionManagerDeviceInfo> getConnectedWearableDevices() {
        try {
            if (mIUHostManager != null) {
                ArrayList<ConnectionManagerDeviceInfo> deviceList = (ArrayList<ConnectionManagerDeviceInfo>) mIUHostManager.getConnectedWearableDevices();
                return deviceList;
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        // Null means the service is unbound or the remote call failed, not that the list is empty.
        return null;
    }

    /**
     * This method allows the clients to get the current ID of the device connected
     *
     * @return ID of the connected device. Returns null if the service is not bound.
     */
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

    public int getConnectedType(String BTAddress) {
        try {
            if (mIUHostManager != null) {
                return mIUHostManager.getConnectedType(BTAddress);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        // -1 means the service is unbound or the remote call failed; any other value comes from
        // the service.
        return -1;
    }

    public String getDeviceType(String BTAddress) {
        try {
            if (mIUHostManager != null) {
                return mIUHostManager.getDeviceType(BTAddress);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * This method provides the details of the device whose ID is passed as the input parameter
     *
     * @param deviceID Passed in the input parameter
     * @return Returns the DeviceInfo of the device whose ID matches the one passed in the input parameter,
     * null if the service is not bound or deviceID is null
     */
    public DeviceInfo getWearableStatus(String deviceID) {
        // Stays null for a null deviceID, an unbound service or a RemoteException.
        DeviceInfo deviceInfo = null;
        try {
            if (mIUHostManager != null && deviceID != null) {
                deviceInfo = mIUHostManager.getWearableStatus(deviceID);
                return deviceInfo;
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return deviceInfo;
    }

    /**
     * Return codes: -2 for a null or empty deviceID; -3 when the binder is missing and a rebind
     * was requested; -1 on RemoteException; 0 when Bluetooth is off and the connection is handed
     * to a background thread; otherwise the service's own result.
     */
    public int manageConnectionInfo(final String deviceID, final int connType) {
        Log.d(TAG, "manageConnectionInfo()::deviceID = " + deviceID + ", connType = " + connType);
        if (deviceID == null || deviceID.equals("")) {
            return -2;
        }
        try {
            if (mIUHostManager != null) {

                Log.d(TAG, "mIUHostManager = " + mIUHostManager);

                // If BT is off, enable it and wait for the state change before connecting
                final BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
                if (btAdapter != null) {
                    if (btAdapter.isEnabled()) {
                        Log.d(TAG, "BT is already enabled");
                    } else {
                        // Moves the wait off the caller's thread. The caller gets 0 at once, and
                        // the result of the later remote manageConnectionInfo call is discarded.
                        new Thread("BaseHostManagerInterface.enabling BT state") {
                            public void run() {
                                // The receiver is registered before enable() so that the state
                                // broadcast caused by enabling is delivered to it.
                                mContext.registerReceiver(mBTReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
                                Log.d(TAG, "try to enable BT");
                                boolean resultBT = btAdapter.enable();
                                Log.d(TAG, "result enabling BT is " + resultBT);

                                synchronized (synchObj) {
                                    try {
                                        Log.d(TAG, "waiting Broadcast event...");
                                        // Loops rather than waiting once, so a wake-up that leaves
                                        // the adapter still off waits again. The loop is skipped
                                        // when enable() returned false, and it ends early when a
                                        // notify finds the adapter in STATE_OFF.
                                        while (resultBT && !btAdapter.isEnabled()) {
                                            synchObj.wait();
                                            if (btAdapter.getState() == BluetoothAdapter.STATE_OFF) {
                                                break;
                                            }
                                        }
                                        Log.d(TAG, "received notify, so can continue to make connection");
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }
                                try {
                                    // Unregistering throws IllegalArgumentException if the
                                    // receiver is not registered; that is only logged.
                                    mContext.unregisterReceiver(mBTReceiver);
                                } catch (IllegalArgumentException e) {

                                    Log.d(TAG, "IllegalArgumentException e = " + e);

                                }
                                Log.d(TAG, "try to sleep for some time to init CM");
                                try {
                                    // Fixed 2000 ms pause between Bluetooth coming on and the
                                    // connection request; an interrupt only cuts it short.
                                    Thread.sleep(2000);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                Log.d(TAG, "sleep time is finished, let's call connection");

                                // The binder may have been lost during the wait. In that case a
                                // rebind is started and this request is dropped, not retried.
                                if (mIUHostManager == null) {
                                    Log.d(TAG, "mIUHostManager == null");
                                    initHMObject(mContext);
                                    return;
                                }

                                try {
                                    Log.d(TAG, "mIUHostManager.manageConnectionInfo(deviceID, connType);");
                                    mIUHostManager.manageConnectionInfo(deviceID, connType);
                                } catch (RemoteException e) {
                                    e.printStackTrace();
                                }
                            }
                        }.start();
                        return 0;
                    }
                }
                // Reached when Bluetooth is already on or no adapter exists.
                if (mIUHostManager == null) {
                    return initHMObject(mContext);
                } else {
                    return mIUHostManager.manageConnectionInfo(deviceID, connType);
                }
            } else {
                return initHMObject(mContext);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Ignores its context argument and rebinds with mContext, which init set. Returns -3 whether
     * or not a rebind could be attempted, so the caller has to retry after onServiceConnected.
     */
    private int initHMObject(Context context) {
        Log.d(TAG, "mIUHostManager is still null.");
        if (mContext != null) {
            Log.d(TAG, "Try to bind with HostManager again.");
            init(mContext);
        } else {
            Log.d(TAG, "mContext is still null.");
        }

        return -3;
    }

    private final BroadcastReceiver mBTReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.d(TAG, "mBTReceiver action = " + action);
            if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                // A missing extra defaults to 0, which is neither STATE_ON nor STATE_OFF, so it
                // wakes no one.
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
                Log.d(TAG, "mBTReceiver state = " + state);

                if (state == BluetoothAdapter.STATE_ON || state == BluetoothAdapter.STATE_OFF) {
                    synchronized (synchObj) {
                        // Only STATE_ON or STATE_OFF releases the waiting thread, and intermediate
                        // states such as turning on are ignored. notify wakes at most one waiter.
                        synchObj.notify();
                    }
                }
            }
        }
    };

    private final ServiceConnection mHMServiceConn = new ServiceConnection() {
        // Clearing the binder makes every forwarding method fall back to its unbound result until
        // the service binds again.
        public void onServiceDisconnected(ComponentName name) {
            Log.i(TAG, "IU::onServiceDisconnected()");
            mIUHostManager = null;
        }

        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.i(TAG, "IU::onServiceConnected()");
            // The binder is stored before the callback and listener registration run, so both can
            // already make remote calls.
            mIUHostManager = IUHostManagerInterface.Stub.asInterface(service);
            if (connectCallback != null) {
                connectCallback.onConnected();
            }

            if (getHMListener() != null) {
                registerListener(getHMListener());
            }
        }
    };

    /**
     * The listener is keyed by the decimal string of its hashCode, and unregisterListener sends
     * the same key, so removal needs an object with the same hashCode. ihml must not be null,
     * because hashCode() is called while logging. Returns false when unbound or on
     * RemoteException.
     */
    public boolean registerListener(IHostManagerListener ihml) {
        try {
            Log.i(TAG, "IU::registerListener() listener = " +  ihml);
            Log.i(TAG, "IU::registerListener() listener.hashcode = " +  String.valueOf(ihml.hashCode()));
            if (mIUHostManager != null) {
                return mIUHostManager.registerListener(String.valueOf(ihml.hashCode()), ihml);
            }
        } catch (RemoteException e) {
            Log.i(TAG, "IU::onServiceConnected() Exception!!");
            e.printStackTrace();
        }
        return false;
    }

    public void unregisterListener(IHostManagerListener ihml) {
        Log.d(TAG, "Listener::IU::HostManagerInterface.java::unregisterListener() mIHMListener.hashCode = " + ihml.hashCode());
        try {
            if (mIUHostManager != null) {
                mIUHostManager.unRegisterListener(String.valueOf(ihml.hashCode()));
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the listener from getHMListener() by its hashCode key. Does nothing when the hook
     * returns null or the binder is unset.
     */
    public void unregisterListener() {
        if (getHMListener() == null ) {
            Log.d(TAG, "there is no listener to unregister");
            return;
        } else {
            Log.d(TAG, "Listener::IU::HostManagerInterface.java::unregisterListener() mIHMListener.hashCode = " + getHMListener().hashCode());
        }

        try {
            if (mIUHostManager != null) {
                mIUHostManager.unRegisterListener(String.valueOf(getHMListener().hashCode()));
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
