/*
 * Binds to the HostManager service over AIDL and forwards queries and connection requests to it
 * through the IUHostManagerInterface proxy held in mIUHostManager. init starts and binds the
 * service. On connect, mHMServiceConn stores the proxy, fires connectCallback and registers the
 * listener from getHMListener; on disconnect it clears the proxy. The query methods check the
 * proxy first and return null, -1 or false when it is absent or a RemoteException occurs.
 * manageConnectionInfo can switch Bluetooth on first, handing the work to a background thread that
 * waits on synchObj until mBTReceiver reports the adapter state.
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
    /**
     * Static instance returned by getInstance; this class only reads it, so it stays null unless
     * something stores an instance.
     */
    protected static BaseHostManagerInterface mBaseHostManagerInterface = null;
    protected IUHostManagerInterface mIUHostManager;
    protected static final String TAG = "BaseHostManagerInterface";
    /**
     * Monitor shared by the Bluetooth worker thread in manageConnectionInfo, which waits on it,
     * and mBTReceiver, which notifies it. Because it is static, every instance shares it.
     */
    private static Object synchObj = new Object();

    protected Context mContext;
    public boolean mIsReadyToSwiching = false;

    public static BaseHostManagerInterface getInstance() {
        return mBaseHostManagerInterface;
    }

    /**
     * True from the moment onServiceConnected stores the proxy until onServiceDisconnected clears
     * it.
     */
    public boolean IsAvailable() {
        if (mIUHostManager != null) {
            return true;
        }
        return false;
    }

    /**
     * Scans at most 10000 running services for one whose class name exactly matches the
     * HostManager service. Returns false when none matches or when the ActivityManager is
     * unavailable.
     */
    public boolean isHostManagerServiceRunning(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE); 
        if(manager!=null){
            for(ActivityManager.RunningServiceInfo service : manager.getRunningServices(10000)){
               ComponentName compName = service.service;
               if(compName!=null){
                  String serviceName = compName.getClassName();
                       if(serviceName!=null){
                           if(serviceName.equals("com.samsung.android.hostmanager.service.HostManager")){
                              Log.d(TAG,"iu::HostManager service is alived!");
                               return true;
                           }
                       }
               }
           }
            Log.d(TAG,"iu::Can not find HostManager service!");
        }
       return false;
   }
    
    /**
     * Hook that supplies the listener registered on connect and unregistered by disconnect. This
     * base version returns null, so nothing is registered unless a subclass overrides it.
     */
    protected IHostManagerListener getHMListener(){
        Log.d(TAG,"iu::BaseActivity getHMListener(). return null");
        return null;
    }

    public interface OnConnectedCb{
        public void onConnected();
    }

    /**
     * Invoked from onServiceConnected on each connection, before listener registration; when it is
     * null, no callback runs.
     */
    public OnConnectedCb connectCallback = null;
    public void init(Context context) {
        Log.d(TAG, "init()::mIUHostManager");
        
        mContext = context;
        Intent IUintent = new Intent("com.samsung.android.hostmanager.service.IUHostManager").setPackage("com.samsung.android.hostmanager");
        
        // The service is started before binding because bindService is called with flags 0,
        // without BIND_AUTO_CREATE, so the binding alone would not create the service.
        context.startService(IUintent);
        Intent intent = new Intent(
               "com.samsung.android.hostmanager.service.IUHostManager"
               ).setPackage("com.samsung.android.hostmanager");
       
       context.bindService(intent, mHMServiceConn, 0);
    }

    /**
     * Unregisters the listener while the proxy is still set, then unbinds. Unbinding a connection
     * that is not bound throws IllegalArgumentException, which is caught and logged.
     */
    public void disconnect(Context context) {
        unregisterListener();
        try{
            context.unbindService(mHMServiceConn);
        }catch(java.lang.IllegalArgumentException scne){
            Log.d(TAG,"disconnect :: IllegalArgumentException");
        }
    }

    /**
     * Unbinds only; unlike disconnect, it does not unregister the listener first.
     */
    public void unbindService(Context context) {
        try{
            context.unbindService(mHMServiceConn);
        }
        catch(java.lang.IllegalArgumentException e){
            e.printStackTrace();
        }
    
    }

    private final ServiceConnection mHMServiceConn = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.i(TAG,"IU::onServiceDisconnected()");
            // Clearing the proxy makes IsAvailable false and sends later calls to their
            // not-connected fallbacks until the service connects again.
            mIUHostManager = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.i(TAG,"IU::onServiceConnected()");
            mIUHostManager = IUHostManagerInterface.Stub.asInterface(service);
            if(connectCallback!=null){
                connectCallback.onConnected();
            }
            // Registers the subclass-supplied listener, if any, only after the proxy is set,
            // because registerListener does nothing while mIUHostManager is null.
            if(getHMListener()!=null){
                registerListener(getHMListener());
            }
        }
    };

    public ArrayList<ConnectionManagerDeviceInfo> getConnectedWearableDevices() {
        
        try {
            if(mIUHostManager != null){
                
                // The list from the service is cast to ArrayList; null is returned when not
                // connected or on RemoteException.
                return (ArrayList<ConnectionManagerDeviceInfo>) mIUHostManager.getConnectedWearableDevices();
                }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        
        return null;
    }
    
    public String getConnectedWearableDeviceID() {
        
        try {
            if(mIUHostManager != null){
                
                return mIUHostManager.getConnectedWearableDeviceID();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        
        return null;
    }
    
    public int getConnectedType(String deviceID) {
        
        try {
            if (mIUHostManager != null ) {
                return mIUHostManager.getConnectedType(deviceID);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        
        return -1;
    }
    
    public String getDeviceType(String deviceID) {
        
        try {
            if (mIUHostManager != null ) {
                return mIUHostManager.getDeviceType(deviceID);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        
        return null;
    }   
    
    public DeviceInfo getWearableStatus(String devicePrefix) {
        DeviceInfo result=null;
        try {
            // A null prefix skips the remote call and gives null, the same as a missing proxy.
            if (mIUHostManager != null && devicePrefix != null) {
                result = mIUHostManager.getWearableStatus(devicePrefix);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return result;
    }
    /**
     * Result codes: -2 for a null or empty device ID; -3 when the service is not bound, after a
     * rebind is started; 0 when Bluetooth is off and the request moves to a background thread; -1
     * on RemoteException; otherwise the service's own result. For example, with the proxy bound
     * and Bluetooth on, the service result comes back directly. With Bluetooth off, the caller
     * gets 0 at once and the connection is requested about two seconds after the adapter turns on.
     */
    public int manageConnectionInfo (final String strDeviceId, final int iConId){
        Log.d(TAG, "manageConnectionInfo()::deviceID = "+strDeviceId +", connType = " +iConId);

        if(strDeviceId == null || strDeviceId.equals("")) {
            return -2;
        }
        
        int iRtn = -1;
        try {
            if(mIUHostManager != null) {
                Log.d(TAG, "mIUHostManager = " + mIUHostManager);
                
                // A null default adapter, meaning the device has no Bluetooth support, skips the
                // enabling step and calls the service directly.
                final BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
                if(btAdapter != null) {
                    if(btAdapter.isEnabled() == false) {
                        // Enable BT in the background, wait for STATE_ON, then request the connection
                        new Thread("BaseHostManagerInterface.enabling BT state") {
                            public void run() {
                                // The receiver is registered before enable() so the STATE_ON
                                // broadcast cannot arrive before anything is listening for it.
                                mContext.registerReceiver(mBTReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
                                
                                Log.d(TAG, "try to enable BT");
                                final boolean resultBT = btAdapter.enable();
                                Log.d(TAG, "result enabling BT is "+resultBT);
                                
                                synchronized(synchObj) {
                                    try {
                                        Log.d(TAG, "waiting Broadcast event...");
                                        // Blocks this worker until mBTReceiver calls notify on
                                        // STATE_ON or STATE_OFF. The caller has already received 0,
                                        // and the service's result from this thread is dropped.
                                        while(resultBT && !btAdapter.isEnabled()) {
                                            synchObj.wait();
                                            // A STATE_OFF broadcast means enabling did not
                                            // succeed, so the loop stops instead of waiting again;
                                            // the connection request still goes ahead afterwards.
                                            if(btAdapter.getState() == BluetoothAdapter.STATE_OFF) {
                                                break;
                                            }
                                        }
                                        Log.d(TAG, "received notify, so can continue to make connection");
                                    }catch(InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }
                                try {
                                    // Unregistering throws IllegalArgumentException if the
                                    // receiver is not registered; that is logged and ignored.
                                    mContext.unregisterReceiver(mBTReceiver);
                                }catch(IllegalArgumentException e) {
                                    Log.d(TAG, "IllegalArgumentException e = " +e);
                                }
                                
                                Log.d(TAG, "try to sleep for some time to init CM");
                                try {
                                    // Waits a fixed 2000 ms after the state change before
                                    // requesting the connection; an interrupt cuts the wait short
                                    // and is only logged.
                                    Thread.sleep(2000);
                                }catch(InterruptedException e) {
                                    e.printStackTrace();
                                }
                                
                                Log.d(TAG, "sleep time is finished, let's call connection");
                                // The proxy is copied to a local so a concurrent
                                // onServiceDisconnected cannot null it between the check and the
                                // call.
                                final IUHostManagerInterface hostManager = mIUHostManager;
                                if(hostManager == null) {
                                    Log.d(TAG, "mIUHostManager == null");
                                    // re-init
                                    initHMObject(mContext);
                                    return;
                                }
                                
                                try {
                                    Log.d(TAG, "mIUHostManager.manageConnectionInfo(deviceID, connType);");
                                    hostManager.manageConnectionInfo(strDeviceId, iConId);
                                } catch (RemoteException re){
                                    re.printStackTrace();
                                }
                            }
                        }.start();
                        
                        return 0;
                    }else {
                        Log.d(TAG, "BT is already enabled");
                    }
                } // btAdapter !=null
                
                // Checked again because onServiceDisconnected may have cleared the field since the
                // outer check.
                if(mIUHostManager == null) {
                    return initHMObject(mContext);
                } else {
                    iRtn = mIUHostManager.manageConnectionInfo(strDeviceId, iConId);
                }
            } else {
                return initHMObject(mContext);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
            return -1;
        }
        return iRtn;
    }
    
    /**
     * Restarts binding through init using the stored mContext, not its argument, and always
     * returns -3, the not-bound code of manageConnectionInfo. With no stored context it only logs.
     */
    private int initHMObject(Context context) {
        Log.d(TAG, "mIUHostManager is still null.");
        
        if(mContext != null) {
            Log.d(TAG, "Try to bind with HostManager again.");
            init(mContext);
        }else {
            Log.d(TAG, "mContext is still null.");
        }
        
        return -3;
    }
    
    private final BroadcastReceiver mBTReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            
            Log.d(TAG, "mBTReceiver action = " + action);
            
            if(action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                // A missing EXTRA_STATE reads as 0, which matches neither STATE_ON nor STATE_OFF,
                // so it wakes nobody; intermediate states such as STATE_TURNING_ON are ignored the
                // same way.
                final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
                
                Log.d(TAG, "mBTReceiver state = "+state);
                
                if(state == BluetoothAdapter.STATE_ON || state == BluetoothAdapter.STATE_OFF) {
                    synchronized(synchObj) {
                        // notify wakes a single waiting worker. Any others keep waiting for the
                        // next STATE_ON or STATE_OFF.
                        synchObj.notify();
                    }
                }
            }
        }
    };

    public static int CONNECT = 1;
    public static int DISCONNECT = 2;
    public static int CHANGECONNECTION = 3;
    public static int CONNECT_BY_DEVICE_PICKER = 4;
    public static int CANCEL = 5;

    /**
     * The service keys the listener by its decimal hashCode, so unregistering must pass the same
     * object or one with the same hashCode. The listener must be non-null because its hashCode is
     * taken before the proxy check. Returns the service's result, or false when not connected or
     * on RemoteException.
     */
    public boolean registerListener(IHostManagerListener mIHMListener){
        try {
            Log.i(TAG,"IU::registerListener() listener = " +mIHMListener);
            Log.i(TAG,"IU::registerListener() listener.hashcode = " +String.valueOf(mIHMListener.hashCode()));
            if (mIUHostManager != null) {
                return mIUHostManager.registerListener(String.valueOf(mIHMListener.hashCode()), mIHMListener);
            }
        } catch (RemoteException e) {
            Log.i(TAG,"IU::onServiceConnected() Exception!!");
            e.printStackTrace();
        }

        return false;
    }

    public void unregisterListener(IHostManagerListener mIHMListener){
        Log.d(TAG, "Listener::IU::HostManagerInterface.java::unregisterListener() mIHMListener.hashCode = " +mIHMListener.hashCode());
        try {
            if (mIUHostManager != null ) {
                mIUHostManager.unRegisterListener(String.valueOf(mIHMListener.hashCode()));
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Removes the listener that getHMListener supplies, using the same hashCode key as
     * registerListener; with the base getHMListener it only logs.
     */
    public void unregisterListener(){
        IHostManagerListener mIHMListener = getHMListener();
        if(mIHMListener ==null){
            Log.d(TAG, "there is no listener to unregister");
        }
        else{
            Log.d(TAG, "Listener::IU::HostManagerInterface.java::unregisterListener() mIHMListener.hashCode = " +mIHMListener.hashCode());
            try {
                if (mIUHostManager != null ) {
                    mIUHostManager.unRegisterListener(String.valueOf(mIHMListener.hashCode()));
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
}
