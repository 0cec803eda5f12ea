/*
 * Keeps a binding to a service in the same app package, found by an action string, and forwards
 * notification settings and sync data to it through the interface received on connection. Binding
 * happens on demand: each send or query method first checks mNsService, and while it is null the
 * method only logs and calls bindNotiNsSync, so that call's data is not passed on and a later call
 * can succeed once onServiceConnected has set the field. The check, alert and IT-policy senders
 * build a list whose element 0 is a header bundle holding a "sync_what" code and whose element 1
 * holds the payload under the EXTRA_ keys. Remote failures are printed and not reported to the
 * caller.
 */
package com.samsung.accessory.saproviders.saemail.backend;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.samsung.accessory.saproviders.saemail.datastructures.SAEmailSettingDataStructure;
import com.samsung.accessory.saproviders.saemail.datastructures.SAEmailSyncDataStructure;
import com.samsung.accessory.saproviders.saemail.nsync.SAEmailINSyncService;
import com.samsung.accessory.saproviders.saemail.nsync.model.SAEmailSettingParcelableStructure;

import java.util.ArrayList;
import java.util.List;

public class SAEmailNotiNsSync {

    private static String TAG = "SAEmailNotiNsSync";

    private Context mContext;

    public SAEmailNotiNsSync(Context context){
        mContext = context;
    }

    /**
     * Set only by onServiceConnected and cleared by onServiceDisconnected; every method tests it
     * before calling out, so null here means no bind has been made yet or one is still pending.
     */
    SAEmailINSyncService mNsService = null;

    ServiceConnection mNsConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            
            // Turns the raw binder into the typed interface; from here on the send methods call
            // the service directly instead of asking for a new bind.
            mNsService = SAEmailINSyncService.Stub.asInterface(service);
            SAEmailNotiLogs.LogD(TAG, "INSyncService::onServiceConnected::" + mNsService);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            
            SAEmailNotiLogs.LogD(TAG, "INSyncService::onServiceDisconnected");
            // Clearing the field makes the next send or query call start a new bind rather than
            // call a dead proxy.
            mNsService = null;

        }
    };

    public void bindNotiNsSync() {
        SAEmailNotiLogs.LogD(TAG, "INSyncService::bindNotiNsSync");
        // Binding is asynchronous, so mNsService is still null when this returns; setPackage
        // limits the intent to this app, and BIND_AUTO_CREATE starts the service if it is not
        // running.
        mContext.bindService(
                new Intent(
                        "com.samsung.accessory.saproviders.saemail.nsync.SAEmailNSyncService").setPackage(mContext.getPackageName()),
                mNsConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Copies each setting's package name and value into a parcelable item so the list can cross
     * the binder; settingList must not be null while connected, since the loop iterates it.
     */
    public void sendNotiSettingToNs(List<SAEmailSettingDataStructure> settingList) {

        if (mNsService != null) {

            SAEmailNotiLogs.LogD(TAG, "sendNotiSettingToNs");

            // change list to parcelable
            ArrayList<SAEmailSettingParcelableStructure> mTempList = new ArrayList<SAEmailSettingParcelableStructure>();

            for (SAEmailSettingDataStructure list : settingList) {

                SAEmailSettingParcelableStructure mTemp = new SAEmailSettingParcelableStructure();
                mTemp.setPkgName(list.getPkgName());
                mTemp.setPkgValue(list.getPkgValue());
                mTempList.add(mTemp);

            }

            try {
                // A RemoteException is only printed; the caller gets no signal that the settings
                // were not delivered.
                mNsService.setNotificationSettingValue(mTempList);
            } catch (RemoteException e) {

                e.printStackTrace();
            }

        } else {
            SAEmailNotiLogs.LogD(TAG, "sendNotiSettingToNs is null");
            bindNotiNsSync();
        }
    }

    /**
     * Values of the "sync_what" header bundle: the check, alert and IT-policy senders below tag
     * their lists with 4098, 4097 and 4099 respectively.
     */
    public static final int SYNC_ALL = 4096;
    public static final int SYNC_NEED_DELIVERY = 4097;
    public static final int SYNC_NEED_DELETE = 4098;
    public static final int SYNC_NEED_UPDATE = 4099;

    /**
     * Keys under which the payload bundles below store their values; changing a string changes
     * what the receiving side finds.
     */
    public static final String EXTRA_PACKAGE_NAME = "NOTIFICATION_PACKAGE_NAME";
    public static final String EXTRA_LAUNCH_INTENT = "NOTIFICATION_LAUNCH_INTENT"; // for
                                                                                   // notification
    public static final String EXTRA_APP_ICON = "NOTIFICATION_APP_ICON"; // for
                                                                         // notification
    public static final String EXTRA_TEXT_MESSAGE = "NOTIFICATION_TEXT_MESSAGE"; // for
                                                                                 // notification
    public static final String EXTRA_CONTACT_NAME = "NOTIFICATION_CONTACT_NAME"; // for
                                                                                 // notification
    public static final String EXTRA_PHONE_NUMBER = "NOTIFICATION_MSG_PHONENUM";
    public static final String EXTRA_TIME = "NOTIFICATION_TIME"; // for
                                                                 // notification
    public static final String EXTRA_ITEM_IDENTIFIER = "NOTIFICATION_ITEM_IDENTIFIER";
    public static final String EXTRA_ITEM_URI = "NOTIFICATION_ITEM_URI";

    public static final String EXTRA_ID = "NOTIFICATION_ID";
    public static final String EXTRA_ITEM_ID = "NOTIFICATION_ITEM_ID";
    public static final String EXTRA_LAUNCH_TOACC_INTENT = "NOTIFICATION_LAUNCH_TOACC_INTENT";
    public static final String EXTRA_MAIN_TEXT = "NOTIFICATION_MAIN_TEXT";

    public static final String EXTRA_TYPE_DISTINGUISH = "NOTIFICATION_TYPE_DISTINGUISH";
    public static final String EXTRA_IS_EAS_ACCOUNT = "NOTIFICATION_IS_EAS_ACCOUNT";
    public static final String EXTRA_IS_IT_POLICY_ACCOUNT = "NOTIFICATION_IS_IT_POLICY_ACCOUNT";
    public static final String EXTRA_ACCOUNT_ID = "NOTIFICATION_ACCOUNT_ID";

    /**
     * Builds one bundle per item holding package name, notification id and item id array, with no
     * "sync_what" header; the bundles are built before the connection check, so syncList must not
     * be null even when unbound.
     */
    public void sync(List<SAEmailSyncDataStructure> syncList) {

        List<Bundle> mSyncList = new ArrayList<Bundle>();

        for (SAEmailSyncDataStructure list : syncList) {

            Bundle syncResult = new Bundle();

            syncResult.putString(EXTRA_PACKAGE_NAME, list.getPkgName());
            syncResult.putInt(EXTRA_ID, list.getmNotiId());
            syncResult.putIntArray(EXTRA_ITEM_ID, list.getItemList());

            mSyncList.add(syncResult);
        }

        if (mNsService != null) {

            SAEmailNotiLogs.LogD(TAG, "sync");

            try {
                mNsService.sync(mSyncList);
            } catch (RemoteException e) {

                e.printStackTrace();
            }

        } else {
            SAEmailNotiLogs.LogD(TAG, "sync is null");
            bindNotiNsSync();
        }
    }

    /**
     * Returns the service's answer for the given status and kind; when unbound, or when the call
     * throws, it returns the empty list created here, so callers cannot tell nothing to sync from
     * not connected.
     */
    public List<Bundle> getSyncResult(int syncStatus, int syncWhat) {

        List<Bundle> mSyncResult = new ArrayList<Bundle>();

        if (mNsService != null) {

            SAEmailNotiLogs.LogD(TAG, "getSyncResult()");

            try {
                mSyncResult = mNsService.getSyncResult(syncStatus, syncWhat);
            } catch (RemoteException e) {

                e.printStackTrace();
            }

        } else {
            SAEmailNotiLogs.LogD(TAG, "getSyncResult is null");
            bindNotiNsSync();
        }

        return mSyncResult;
    }

    /**
     * Forwards the caller's list unchanged; unlike the check, alert and IT-policy senders, no
     * header bundle is added here.
     */
    public void sendSyncResultToNs(List<Bundle> syncResultToNs) {

        SAEmailNotiLogs.LogD(TAG, "sendSyncResultToNs");

        if (mNsService != null) {

            try {
                mNsService.setSyncResult(syncResultToNs);
            } catch (RemoteException e) {

                e.printStackTrace();
            }

        } else {
            SAEmailNotiLogs.LogD(TAG, "mNsService is null");
            bindNotiNsSync();
        }
    }

    /**
     * Reports a delete: for example sendCheckToNs("p", {3, 5}, u, -1) sends [{sync_what=4098},
     * {NOTIFICATION_PACKAGE_NAME="p", NOTIFICATION_ITEM_URI=u, NOTIFICATION_ITEM_ID=[3, 5]}], with
     * no NOTIFICATION_ID because -1 marks an absent id.
     */
    public void sendCheckToNs(String pkgName, int[] NotificationItemId, String uri,
            int NotificationId) {

        SAEmailNotiLogs.LogD(TAG, "sendCheckBroadcast");

        // send values
        List<Bundle> mCheckBr = new ArrayList<Bundle>();

        Bundle infoBundle = new Bundle();

        infoBundle.putInt("sync_what", SAEmailNotiNsSync.SYNC_NEED_DELETE);
        // The header has to sit at index 0; on this empty list add(0, ...) has the same effect as
        // add.
        mCheckBr.add(0, infoBundle);

        Bundle sendCheckBr = new Bundle();

        sendCheckBr.putString(EXTRA_PACKAGE_NAME, pkgName);
        sendCheckBr.putString(EXTRA_ITEM_URI, uri);
        if (NotificationId != -1) {
            sendCheckBr.putInt(EXTRA_ID, NotificationId);
        }
        // send to ns
        sendCheckBr.putIntArray(EXTRA_ITEM_ID, NotificationItemId);
        mCheckBr.add(sendCheckBr);

        if (mNsService != null) {
            try {
                mNsService.setSyncResult(mCheckBr);
            } catch (RemoteException e) {

                e.printStackTrace();
            }
        } else {
            SAEmailNotiLogs.LogD(TAG, "mNsService is null");
            bindNotiNsSync();
        }
    }

    /**
     * Reports a delivery under header 4097; each optional payload field is left out when it
     * carries its absent value (null or empty package, id -1, null item array), while the type
     * flag is always written.
     */
    public void sendAlertToNs(String notiPkgName, int notiId, boolean notiTypeDistinguish,
            int[] notiItemId, boolean isITPolicy) {

        SAEmailNotiLogs.LogD(TAG, "sendAlertBroadcast");
        SAEmailNotiLogs.LogD(TAG, notiPkgName + "-_-" + notiId + "-_-" + notiItemId + "-_-"
                + notiTypeDistinguish + "-_-" + isITPolicy);
        // send values
        List<Bundle> mAlertBr = new ArrayList<Bundle>(); // change to bundle
                                                         // list.
        Bundle infoBundle = new Bundle();
        infoBundle.putInt("sync_what", SAEmailNotiNsSync.SYNC_NEED_DELIVERY);
        mAlertBr.add(0, infoBundle);

        Bundle sendAlertBr = new Bundle();

        if (notiPkgName != null && !notiPkgName.isEmpty()) {
            sendAlertBr.putString(EXTRA_PACKAGE_NAME, notiPkgName);
        }
        if (notiId != -1) {
            sendAlertBr.putInt(EXTRA_ID, notiId);
        }
        sendAlertBr.putBoolean(EXTRA_TYPE_DISTINGUISH, notiTypeDistinguish);

        if (notiItemId != null) {
            sendAlertBr.putIntArray(EXTRA_ITEM_ID, notiItemId);
        }

        mAlertBr.add(sendAlertBr);

        SAEmailNotiLogs.LogD(TAG, "" + mAlertBr);

        // send to ns
        if (mNsService != null) {

            try {
                mNsService.setSyncResult(mAlertBr);
            } catch (RemoteException e) {

                e.printStackTrace();
            }
        } else {
            SAEmailNotiLogs.LogD(TAG, "mNsService is null");
            bindNotiNsSync();
        }
    }

    /**
     * Reports an account update under header 4099; the account id is left out when it is -1, and
     * the IT-policy flag is always written.
     */
    public void sendITPolicyToNs(int accountId, boolean isITPolicy) {

        SAEmailNotiLogs.LogD(TAG, "sendITPolicyBroadcast");
        SAEmailNotiLogs.LogD(TAG, accountId + "-_-" + isITPolicy);

        List<Bundle> mItBr = new ArrayList<Bundle>();

        Bundle infoBundle = new Bundle();
        infoBundle.putInt("sync_what", SAEmailNotiNsSync.SYNC_NEED_UPDATE);
        mItBr.add(0, infoBundle);

        Bundle sendItBr = new Bundle();
        if (accountId != -1) {
            sendItBr.putInt(EXTRA_ACCOUNT_ID, accountId);
        }
        sendItBr.putBoolean(EXTRA_IS_IT_POLICY_ACCOUNT, isITPolicy);
        mItBr.add(sendItBr);

        SAEmailNotiLogs.LogD(TAG, "" + mItBr);

        // send to ns
        if (mNsService != null) {
            try {
                mNsService.setSyncResult(mItBr);
            } catch (RemoteException e) {

                e.printStackTrace();
            }
        } else {
            SAEmailNotiLogs.LogD(TAG, "mNsService is null");
            bindNotiNsSync();
        }

    }

    /**
     * unbindService throws IllegalArgumentException if this connection is not currently bound;
     * mNsService is not cleared here, because onServiceDisconnected is not called for an explicit
     * unbind.
     */
    public void doUnbindNsService() {

        SAEmailNotiLogs.LogD(TAG, "doUnbindNsService");
        mContext.unbindService(mNsConnection);        
    }

}
