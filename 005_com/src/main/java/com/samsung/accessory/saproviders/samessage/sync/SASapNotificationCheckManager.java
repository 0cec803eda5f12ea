/*
 * Keeps one application-wide binding to the host manager service and answers two notification
 * questions through its interface. doBindService must run and onServiceConnected must fire before
 * the getters return real values. Until then, each getter returns its default and marks the
 * binding as lost, so the next doBindService binds again. A disconnect clears the interface,
 * unbinds and resets the bound flag.
 */
package com.samsung.accessory.saproviders.samessage.sync;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.samsung.accessory.saproviders.SAProvidersApp;
import com.samsung.android.hostmanager.aidl.IUHostManagerInterface;

import java.util.List;

public class SASapNotificationCheckManager {
    private static SASapNotificationCheckManager instance;
    /**
     * True after bindService accepts the request. It is set false by unbinding, by a disconnect,
     * or by a getter that finds no interface.
     */
    boolean mIsBound = false;
    private Context mContext;
    private IUHostManagerInterface mIUHostManager;
    private static final String TAG = "GM/SapNotificationCheckManager";

    private SASapNotificationCheckManager() {
        Log.d(TAG, "calling constructor register listener of Manager");
        mContext = SAProvidersApp.getApplication();
    }

    public synchronized static SASapNotificationCheckManager getInstance() {
        if (null == instance) {
            instance = new SASapNotificationCheckManager();
        }
        return instance;
    }

    public void doBindService() {
        Intent intent = new Intent("com.samsung.android.hostmanager.service.IUHostManager").setPackage("com.samsung.android.hostmanager");
        Log.d(TAG, "mIsBound = " + mIsBound);

        if (!mIsBound || (null == mIUHostManager)) {
            Log.d(TAG, "do bind service");
            // Flag 0 means this bind does not create the service; the connection completes only
            // once the service has been created by other means.
            mIsBound = mContext.bindService(intent, mHMServiceConn, 0);
        }
    }

    public void doUnbindService() {
        Log.d(TAG, "unbind called");

        if (mIsBound && mContext != null) {
            try {
                // The flag is cleared before unbinding, so it stays false even if unbindService
                // throws.
                mIsBound = false;

                Log.d(TAG, "do unbind");
                mContext.unbindService(mHMServiceConn);
            } catch (Exception e) {
                Log.d(TAG, e.getMessage());
            }
        }
    }

    /**
     * Returns true when the interface is missing or the remote call throws RemoteException.
     */
    public boolean getLimitNotificationSetting() {
        boolean bLimitNotification = true;

        if (null == mIUHostManager) {
            Log.e(TAG, "mIUHostManager IS NULL");
            mIsBound = false;
        } else {
            try {
                bLimitNotification = mIUHostManager.getLimitNotificationSetting(null);
            } catch (RemoteException e) {
                e.printStackTrace();
            }

            Log.d(TAG, "LimitNotification [" + bLimitNotification + "]");
        }

        return bLimitNotification;
    }

    /**
     * True whenever the remote list is non-null, even if it is empty; false when the interface is
     * missing or the call fails.
     */
    public boolean getMessageNotificaionEnabled() {
        boolean bEnabled = false;
        List<String> nlist = null;

        Log.e(TAG, "getNotificationInfo starts");

        if (null == mIUHostManager) {
            Log.e(TAG, "mIUHostManager IS NULL");
            mIsBound = false;
        } else {
            try {
                nlist = mIUHostManager.getDevicesToSend("messages");
            } catch (RemoteException e) {
                e.printStackTrace();
            }

            if (nlist != null) {
                bEnabled = true;

                Log.d(TAG, "noti enabled");

                for (String device : nlist) {
                    Log.d(TAG, "deviceId [ " + device + "]");
                }
            } else {
                Log.d(TAG, "noti disabled");
            }
        }

        return bEnabled;
    }

    private final ServiceConnection mHMServiceConn = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.d(TAG, "IU::onServiceDisconnected()");
            mIUHostManager = null;
            // Unbinding here means a later doBindService starts a new binding instead of waiting
            // on this one.
            mContext.unbindService(mHMServiceConn);
            mIsBound = false;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.d(TAG, "IU::onServiceConnected()");
            mIUHostManager = IUHostManagerInterface.Stub.asInterface(service);
        }
    };
}
