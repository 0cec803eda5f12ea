/*
 * Bridges this notification provider to a remote sync service reached through an AIDL binder.
 * bindNotiNsSync starts an asynchronous bind, and mNsConnection stores the service proxy in
 * mNsService when connected and clears it on disconnect. Each API method checks mNsService first;
 * when it is null, the method logs, starts a new bind and drops the request, so callers must
 * repeat the call once the connection is up. Outgoing data is turned into
 * SettingParcelableStructure objects or into Bundles keyed by the EXTRA_ constants. Check and
 * alert results go out as a two-Bundle list: the first holds a "sync_what" code and the second
 * holds the item fields.
 */
package com.samsung.accessory.sanotiprovider.backend;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.samsung.accessory.sanotiprovider.datastructures.SettingDataStructure;
import com.samsung.accessory.sanotiprovider.datastructures.SyncDataStructure;
import com.samsung.nsyncprovider.INSyncService;
import com.samsung.nsyncprovider.model.SettingParcelableStructure;

import java.util.ArrayList;
import java.util.List;

public class NotiNsSync {

    // Notification Extras for NS SYNC Schema
    public static final String EXTRA_PACKAGE_NAME = "NOTIFICATION_PACKAGE_NAME";
    /**
     * sync, sendCheckToNs and sendAlertToNs use these keys to fill the Bundles they hand to the
     * remote service.
     */
    public static final String EXTRA_ID = "NOTIFICATION_ID";
    public static final String EXTRA_ITEM_ID = "NOTIFICATION_ITEM_ID";
    public static final String EXTRA_ITEM_URI = "NOTIFICATION_ITEM_URI";
    public static final String EXTRA_MAIN_TEXT = "NOTIFICATION_MAIN_TEXT";
    public static final String EXTRA_TEXT_MESSAGE = "NOTIFICATION_TEXT_MESSAGE";
    public static final String EXTRA_TIME = "NOTIFICATION_TIME";
    public static final String EXTRA_PHONE_NUMBER = "NOTIFICATION_MSG_PHONENUM";
    public static final String EXTRA_ITEM_IDENTIFIER = "NOTIFICATION_ITEM_IDENTIFIER";
    public static final String EXTRA_CONTACT_NAME = "NOTIFICATION_CONTACT_NAME";
    public static final String EXTRA_LAUNCH_INTENT = "NOTIFICATION_LAUNCH_INTENT";
    public static final String EXTRA_LAUNCH_TOACC_INTENT = "NOTIFICATION_LAUNCH_TOACC_INTENT";
    public static final String EXTRA_CUSTOM1 = "NOTIFICATION_CUSTOM_FIELD1";
    public static final String EXTRA_CUSTOM2 = "NOTIFICATION_CUSTOM_FIELD2";
    public static final String EXTRA_APP_ICON = "NOTIFICATION_APP_ICON";
    public static final String EXTRA_TYPE_DISTINGUISH = "NOTIFICATION_TYPE_DISTINGUISH";


    // Used when sending SYNC result to NS Provider
    public static final int SYNC_ALL = 0x1000;
    /**
     * sendAlertToNs stores this code under "sync_what" in the first Bundle of the list it sends.
     */
    public static final int SYNC_NEED_DELIVERY = 0x1001;
    /**
     * sendCheckToNs stores this code under "sync_what" in the first Bundle of the list it sends.
     */
    public static final int SYNC_NEED_DELETE = 0x1002;

    private static String TAG = NotiNsSync.class.getSimpleName();
    /**
     * Stays null until onServiceConnected runs and becomes null again after a disconnect; every
     * API method branches on it.
     */
    INSyncService mNsService = null;
    private Context mContext;

    public NotiNsSync(Context context) {
        this.mContext = context;
    }

    public void bindNotiNsSync() {
        NotiLogs.LogD(TAG, "INSyncService::bindNotiNsSync");
        Intent i = new Intent("com.samsung.nsyncprovider.INSyncService");
        // BIND_AUTO_CREATE creates the service if it is not already running. The bind completes
        // later through mNsConnection, so mNsService is still null when this returns. Each API
        // call made while unbound issues another bindService with the same connection object.
        mContext.bindService(i, mNsConnection, Context.BIND_AUTO_CREATE);
    }

    ServiceConnection mNsConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            // asInterface wraps the raw IBinder in the generated proxy, which turns later calls
            // into binder transactions.
            mNsService = INSyncService.Stub.asInterface(service);
            Log.d(TAG, "INSyncService::onServiceConnected::" + mNsService);
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            Log.d(TAG, "INSyncService::onServiceDisconnected");
            // Clearing the proxy sends later API calls down their rebind branch instead of into a
            // dead binder.
            mNsService = null;
        }
    };

    // SETTING API : Sending AlertNotificationSetting to NS Provider
    public void sendNotiSettingToNs(List<SettingDataStructure> SettingDataToNs) {
        if (mNsService != null) {
            NotiLogs.LogD(TAG, "sendNotiSettingToNs");
            ArrayList<SettingParcelableStructure> mTempList = new ArrayList<SettingParcelableStructure>();
            // Each entry becomes one parcelable that copies only the package name and value; an
            // empty input list sends an empty list.
            for (SettingDataStructure list : SettingDataToNs) {
                SettingParcelableStructure mTemp = new SettingParcelableStructure();
                mTemp.setPkgName(list.getPkgName());
                mTemp.setPkgValue(list.getPkgValue());
                mTempList.add(mTemp);
            }
            try {
                mNsService.setNotificationSettingValue(mTempList);
            } catch (RemoteException e) {
                e.printStackTrace();
            }

        } else {
            Log.d(TAG, "sendNotiSettingToNs is null");
            // The current settings are not queued; they are lost unless the caller sends them
            // again after the bind finishes.
            bindNotiNsSync();
        }
    }

    // SYNC API : Requesting Sync data to NS Provider
    public void sync(List<SyncDataStructure> syncAlertList) {
        // The Bundles are built before the service check, so they are discarded when the service
        // is unbound.
        List<Bundle> mSyncList = new ArrayList<Bundle>();
        for (SyncDataStructure list : syncAlertList) {
            Bundle syncResult = new Bundle();
            syncResult.putString(NotiNsSync.EXTRA_PACKAGE_NAME, list.getPkgName());
            syncResult.putInt(NotiNsSync.EXTRA_ID, list.getmNotiId());
            // The item id array is stored as given, even when it is null.
            syncResult.putIntArray(NotiNsSync.EXTRA_ITEM_ID, list.getItemList());
            mSyncList.add(syncResult);
        }

        if (mNsService != null) {
            NotiLogs.LogD(TAG, "sync");
            try {
                mNsService.sync(mSyncList);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "sync is null");
            bindNotiNsSync();
        }
    }

    // SYNC API : Client gets a result(List) from NS Provider
    public List<Bundle> getSyncResult(int SYNCOPTION, int SYNCMODE) {
        // This empty list is what the caller gets when the service is unbound or the remote call
        // throws. Whatever the remote call returns, including null, replaces it.
        List<Bundle> mSyncResult = new ArrayList<Bundle>();
        if (mNsService != null) {
            Log.d(TAG, "getSyncResult()");
            try {
                // SYNCOPTION and SYNCMODE are forwarded unchanged; this class does not interpret
                // them.
                mSyncResult = mNsService.getSyncResult(SYNCOPTION, SYNCMODE);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "getSyncResult is null");
            bindNotiNsSync();
        }
        return mSyncResult;
    }

    // SYNC API :  Sending List<Bundle> to NS Provider
    public void sendSyncResultToNs(List<Bundle> syncResultToNs) {
        Log.d(TAG, "sendSyncResultToNs");
        if (mNsService != null) {
            try {
                // The list is forwarded as is. sendCheckToNs and sendAlertToNs call the same
                // remote method with their own two-Bundle lists.
                mNsService.setSyncResult(syncResultToNs);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "mNsService is null");
            bindNotiNsSync();
        }
    }

    // SYNC API :  Sending Check result to NS Provider
    public void sendCheckToNs(String pkgName, int[] NotificationItemId, String uri, int NotificationId) {
        Log.d(TAG, "sendCheckBroadcast");
        List<Bundle> mCheckBr = new ArrayList<Bundle>();
        Bundle infoBundle = new Bundle();
        infoBundle.putInt("sync_what", SYNC_NEED_DELETE);
        // The info Bundle goes in at index 0 so the "sync_what" code comes before the item data.
        mCheckBr.add(0, infoBundle);
        Bundle sendCheckBr = new Bundle();
        sendCheckBr.putString(NotiNsSync.EXTRA_PACKAGE_NAME, pkgName);
        sendCheckBr.putString(NotiNsSync.EXTRA_ITEM_URI, uri);
        // -1 means no notification id; in that case the key is left out rather than stored as -1.
        if (NotificationId != -1)
            sendCheckBr.putInt(NotiNsSync.EXTRA_ID, NotificationId);
        // Unlike the optional keys in sendAlertToNs, the item array is put without a null check.
        sendCheckBr.putIntArray(NotiNsSync.EXTRA_ITEM_ID, NotificationItemId);
        mCheckBr.add(sendCheckBr);
        if (mNsService != null) {
            try {
                mNsService.setSyncResult(mCheckBr);
            } catch (RemoteException e) {
                e.printStackTrace();
            }

        } else {
            Log.d(TAG, "mNsService is null");
            bindNotiNsSync();
        }
    }

    // SYNC API :  Sending Alert result to NS Provider
    public void sendAlertToNs(String notiPkgName, int notiId, int notiItemIdentifier, String notiItemUri, Long notiTime,
                              String notiMainText, String notiTextMsg, String notiContactName, String notiMsgPhoneNum, String notiAppIcon, String notiLaunchIntent, String notiToAccIntent, boolean notiTypeDistinguish, String notiCustomField1, String notiCustomField2, int[] notiItemId) {
        Log.d(TAG, "sendAlertBroadcast");
        NotiLogs.LogD(TAG, notiPkgName + "-_-" + notiId + "-_-" + notiItemId + "-_-" + notiItemUri + "-_-" + notiTime + "-_-" + notiMainText + "-_-" + notiTextMsg + "-_-" + notiContactName + "-_-" + notiLaunchIntent + "-_-" + notiToAccIntent + "-_-" + notiCustomField1 + "-_-" + notiCustomField2 + "-_-" + notiMsgPhoneNum + "-_-" + notiTypeDistinguish + "-_-" + notiItemIdentifier);
        List<Bundle> mAlertBr = new ArrayList<Bundle>();
        Bundle infoBundle = new Bundle();
        infoBundle.putInt("sync_what", SYNC_NEED_DELIVERY);
        // As in sendCheckToNs, index 0 holds the code, here SYNC_NEED_DELIVERY.
        mAlertBr.add(0, infoBundle);
        Bundle sendAlertBr = new Bundle();
        // Each optional field below is added only when its guard passes, so a rejected value
        // leaves its key unset instead of storing null or -1.
        if (notiPkgName != null && notiPkgName != "")
            sendAlertBr.putString(NotiNsSync.EXTRA_PACKAGE_NAME, notiPkgName);
        if (notiId != -1)
            sendAlertBr.putInt(NotiNsSync.EXTRA_ID, notiId);
        if (notiItemIdentifier != -1)
            sendAlertBr.putInt(NotiNsSync.EXTRA_ITEM_IDENTIFIER, notiItemIdentifier);
        if (notiItemUri != null && notiItemUri != "")
            sendAlertBr.putString(NotiNsSync.EXTRA_ITEM_URI, notiItemUri);
        // notiTime is a boxed Long, so this comparison unboxes it before comparing with 0. A time
        // of 0 leaves EXTRA_TIME unset.
        if (notiTime != 0)
            sendAlertBr.putLong(NotiNsSync.EXTRA_TIME, notiTime);
        if (notiMainText != null && notiMainText != "")
            sendAlertBr.putString(NotiNsSync.EXTRA_MAIN_TEXT, notiMainText);
        if (notiTextMsg != null && notiTextMsg != "")
            sendAlertBr.putString(NotiNsSync.EXTRA_TEXT_MESSAGE, notiTextMsg);
        if (notiContactName != null && notiContactName != "")
            sendAlertBr.putString(NotiNsSync.EXTRA_CONTACT_NAME, notiContactName);
        if (notiMsgPhoneNum != null && notiMsgPhoneNum != "")
            sendAlertBr.putString(NotiNsSync.EXTRA_PHONE_NUMBER, notiMsgPhoneNum);
        if (notiAppIcon != null && notiAppIcon != "")
            sendAlertBr.putString(NotiNsSync.EXTRA_APP_ICON, notiAppIcon);
        if (notiLaunchIntent != null && notiLaunchIntent != "")
            sendAlertBr.putString(NotiNsSync.EXTRA_LAUNCH_INTENT, notiLaunchIntent);
        if (notiToAccIntent != null && notiToAccIntent != "")
            sendAlertBr.putString(NotiNsSync.EXTRA_LAUNCH_TOACC_INTENT, notiToAccIntent);
        // The boolean flag has no guard, so every alert Bundle carries EXTRA_TYPE_DISTINGUISH,
        // true or false.
        sendAlertBr.putBoolean(NotiNsSync.EXTRA_TYPE_DISTINGUISH, notiTypeDistinguish);
        if (notiCustomField1 != null && notiCustomField1 != "")
            sendAlertBr.putString(NotiNsSync.EXTRA_CUSTOM1, notiCustomField1);
        if (notiCustomField2 != null && notiCustomField2 != "")
            sendAlertBr.putString(NotiNsSync.EXTRA_CUSTOM2, notiCustomField2);
        // A null array leaves EXTRA_ITEM_ID unset rather than storing a null entry.
        if (notiItemId != null)
            sendAlertBr.putIntArray(NotiNsSync.EXTRA_ITEM_ID, notiItemId);
        mAlertBr.add(sendAlertBr);
        if (mNsService != null) {
            try {
                mNsService.setSyncResult(mAlertBr);
            } catch (RemoteException e) {
                e.printStackTrace();
            }

        } else {
            Log.d(TAG, "mNsService is null");
            // Here too the alert is dropped; only a later call made after onServiceConnected
            // reaches the service.
            bindNotiNsSync();
        }
    }

    public void doUnbindNsService() {
        Log.d(TAG, "doUnbindNsService");
        // Android's unbindService throws IllegalArgumentException for a connection that is not
        // bound, so this should only follow a bindNotiNsSync call.
        mContext.unbindService(mNsConnection);
    }
}
