/*
 * Bridges the provider and a sync service in the same package over a bound AIDL interface.
 * bindNotiNsSync starts an asynchronous bind, and mNsConnection stores the proxy in mNsService
 * when the connection arrives and clears it on disconnect. Every send or query method checks that
 * field before calling the service. When the proxy is null, the method drops its data and requests
 * a new bind, so the caller must repeat the call later. The check, alert and IT-policy lists start
 * with a header bundle whose "sync_what" holds one of the SYNC_ codes, followed by one bundle
 * keyed with the EXTRA_ names.
 */
package com.samsung.accessory.emailnotiprovider.backend;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.secutil.Log;

import com.samsung.accessory.emailnotiprovider.datastructures.SettingDataStructure;
import com.samsung.accessory.emailnotiprovider.datastructures.SyncDataStructure;
import com.samsung.accessory.emailnotiprovider.nsync.INSyncService;
import com.samsung.accessory.emailnotiprovider.nsync.model.SettingParcelableStructure;

import java.util.ArrayList;
import java.util.List;

public class NotiNsSync {
    private static String TAG = "EmailNotiProvider - NotiNsSync";

    /**
     * Consecutive codes placed under "sync_what" in the header bundle, or passed to getSyncResult
     * as syncWhat. DELIVERY, DELETE and UPDATE are used by sendAlertToNs, sendCheckToNs and
     * sendITPolicyToNs respectively.
     */
    public static final int SYNC_ALL = 0x1000;
    public static final int SYNC_NEED_DELIVERY = 0x1001;
    public static final int SYNC_NEED_DELETE = 0x1002;
    public static final int SYNC_NEED_UPDATE = 0x1003;

    /**
     * Bundle keys shared with the sync service, which must read the same strings, so renaming one
     * here breaks the exchange.
     */
    public static final String EXTRA_PACKAGE_NAME = "NOTIFICATION_PACKAGE_NAME";
    public static final String EXTRA_ID = "NOTIFICATION_ID";
    public static final String EXTRA_ITEM_ID = "NOTIFICATION_ITEM_ID";
    public static final String EXTRA_ACCOUNT_ID = "NOTIFICATION_ACCOUNT_ID";
    public static final String EXTRA_APP_ICON = "NOTIFICATION_APP_ICON";
    public static final String EXTRA_MAIN_TEXT = "NOTIFICATION_MAIN_TEXT";
    public static final String EXTRA_TEXT_MESSAGE = "NOTIFICATION_TEXT_MESSAGE";
    public static final String EXTRA_PHONE_NUMBER = "NOTIFICATION_MSG_PHONENUM";
    public static final String EXTRA_TIME = "NOTIFICATION_TIME";
    public static final String EXTRA_LAUNCH_INTENT = "NOTIFICATION_LAUNCH_INTENT";
    public static final String EXTRA_LAUNCH_TOACC_INTENT = "NOTIFICATION_LAUNCH_TOACC_INTENT";
    public static final String EXTRA_TYPE_DISTINGUISH = "NOTIFICATION_TYPE_DISTINGUISH";
    public static final String EXTRA_IS_IT_POLICY_ACCOUNT = "NOTIFICATION_IS_IT_POLICY_ACCOUNT";
    public static final String EXTRA_IS_EAS_ACCOUNT = "NOTIFICATION_IS_EAS_ACCOUNT";
    public static final String EXTRA_CONTACT_NAME = "NOTIFICATION_CONTACT_NAME";
    public static final String EXTRA_ITEM_URI = "NOTIFICATION_ITEM_URI";
    public static final String EXTRA_ITEM_IDENTIFIER = "NOTIFICATION_ITEM_IDENTIFIER";

    /**
     * Service proxy, null until onServiceConnected runs and null again after
     * onServiceDisconnected; each method below tests it to decide between calling the service and
     * rebinding.
     */
    INSyncService mNsService = null;

    private Context mContext;

    public NotiNsSync(Context context) {
        mContext = context;
    }

    public void bindNotiNsSync() {
        NotiLogs.LogD(TAG, "INSyncService::bindNotiNsSync");
        // The intent is limited to this app's own package, and BIND_AUTO_CREATE starts the service
        // if needed. The proxy arrives later through mNsConnection, so mNsService is still null
        // when this method returns.
        mContext.bindService(new Intent("com.samsung.accessory.emailnotiprovider.nsync.INSyncService").setPackage(mContext.getPackageName()), mNsConnection,
                Context.BIND_AUTO_CREATE);
    }

    ServiceConnection mNsConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mNsService = INSyncService.Stub.asInterface(service);
            Log.d(TAG, "INSyncService::onServiceConnected::" + mNsService);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.d(TAG, "INSyncService::onServiceDisconnected");
            // Clearing the proxy makes the next send or query rebind instead of calling a dead
            // binder.
            mNsService = null;
        }
    };

    public void sendNotiSettingToNs(List<SettingDataStructure> settingList){
        if(mNsService != null){
            NotiLogs.LogD(TAG,"sendNotiSettingToNs");
            SettingParcelableStructure mTemp;
            // Copies each SettingDataStructure into the parcelable form the AIDL call accepts,
            // keeping only package name and value; an empty settingList sends an empty list.
            List<SettingParcelableStructure> mTempList = new ArrayList<SettingParcelableStructure>();
            for(SettingDataStructure list : settingList){
                mTemp = new SettingParcelableStructure();
                mTemp.setPkgName(list.getPkgName());
                mTemp.setPkgValue(list.getPkgValue());
                mTempList.add(mTemp);

            }
            try {
                mNsService.setNotificationSettingValue(mTempList);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }else{
            Log.d(TAG,"sendNotiSettingToNs is null");
            // The settings are not kept, so the caller has to send them again once the bind has
            // completed.
            bindNotiNsSync();
        }
    }
    public void sync(List<SyncDataStructure> syncList){
        // Builds one bundle per entry with package name, notification id and item id array; unlike
        // the send methods below, no "sync_what" header bundle is added.
        List<Bundle> mSyncList = new ArrayList<Bundle>();
        for(SyncDataStructure list : syncList){
            Bundle syncResult = new Bundle();
            syncResult.putString(EXTRA_PACKAGE_NAME,list.getPkgName());
            syncResult.putInt(EXTRA_ID,list.getmNotiId());
            syncResult.putIntArray(EXTRA_ITEM_ID, list.getItemList());
            mSyncList.add(syncResult);
        }
        if(mNsService!= null)
        {
            NotiLogs.LogD(TAG,"sync");
            try {
                mNsService.sync(mSyncList);
            } catch (RemoteException e) {
            e.printStackTrace();
            }
        }else{
            Log.d(TAG,"sync is null");
            bindNotiNsSync();
        }
    }
    /**
     * Returns the service's list for the given status and code, or the empty list created here
     * when unbound or when the remote call throws.
     */
    public List<Bundle> getSyncResult(int syncStatus, int syncWhat){
        List<Bundle> mSyncResult = new ArrayList<Bundle>();
        if(mNsService != null)
        {
            Log.d(TAG,"getSyncResult()");
            try {
                mSyncResult = mNsService.getSyncResult(syncStatus,syncWhat);
            } catch (RemoteException e) {
            e.printStackTrace();
            }
        }else{
            Log.d(TAG,"getSyncResult is null");
            bindNotiNsSync();
        }
        return mSyncResult;
    }

    /**
     * Forwards the caller's list unchanged, so the caller must put any header bundle at index 0
     * itself.
     */
    public void sendSyncResultToNs(List<Bundle> syncResultToNs){
        Log.d(TAG,"sendSyncResultToNs");
        if(mNsService != null){
            try {
            mNsService.setSyncResult(syncResultToNs);
            } catch (RemoteException e) {
            e.printStackTrace();
            }
        }else{
            Log.d(TAG,"mNsService is null");
            bindNotiNsSync();
        }
    }

    public void sendCheckToNs(String pkgName , int[] NotificationItemId, String uri, int NotificationId){
        Log.d(TAG,"sendCheckBroadcast");
        List<Bundle> mCheckBr = new ArrayList<Bundle>();
        Bundle infoBundle = new Bundle();
        // The header at index 0 marks this list as a delete request; the item bundle follows it at
        // index 1.
        infoBundle.putInt("sync_what",SYNC_NEED_DELETE);
        mCheckBr.add(0,infoBundle);
        Bundle sendCheckBr = new Bundle();
        sendCheckBr.putString(EXTRA_PACKAGE_NAME, pkgName);
        sendCheckBr.putString(EXTRA_ITEM_URI, uri);
        // -1 means there is no notification id, so the key is left out rather than sent as -1.
        if (NotificationId != -1) {
            sendCheckBr.putInt(EXTRA_ID, NotificationId);
        }
        sendCheckBr.putIntArray(EXTRA_ITEM_ID, NotificationItemId);
        mCheckBr.add(sendCheckBr);
        if(mNsService != null){
            try {
                mNsService.setSyncResult(mCheckBr);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }else{
            Log.d(TAG,"mNsService is null");
            bindNotiNsSync();
        }
    }


    public void sendAlertToNs(String notiPkgName, int notiId, boolean notiTypeDistinguish, int[] notiItemId,boolean isITPolicy){
        Log.d(TAG,"sendAlertBroadcast");
        NotiLogs.LogD(TAG,notiPkgName+"-_-"+notiId+"-_-"+notiItemId+"-_-"+notiTypeDistinguish+"-_-"+isITPolicy);
        List<Bundle> mAlertBr = new ArrayList<Bundle>();
        Bundle infoBundle = new Bundle();
        infoBundle.putInt("sync_what",SYNC_NEED_DELIVERY);
        mAlertBr.add(0,infoBundle);
        Bundle sendAlertBr = new Bundle();
        // Package name, id and item array are each added only when present (not null or empty, not
        // -1, not null), while the type flag is always added.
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
        Log.d(TAG,mAlertBr+"");
        if(mNsService != null){
            try {
                mNsService.setSyncResult(mAlertBr);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }else{
            Log.d(TAG,"mNsService is null");
            bindNotiNsSync();
        }
    }

    public void sendITPolicyToNs(int accountId, boolean isITPolicy){
        Log.d(TAG,"sendITPolicyBroadcast");
        NotiLogs.LogD(TAG,accountId+"-_-"+isITPolicy);
        List<Bundle> mItBr = new ArrayList<Bundle>();
        Bundle infoBundle = new Bundle();
        infoBundle.putInt("sync_what",SYNC_NEED_UPDATE);
        mItBr.add(0,infoBundle);
        Bundle sendItBr = new Bundle();
        // The account id is omitted when it is -1. The IT-policy flag is put only when isITPolicy
        // is false, so for true the bundle carries no flag.
        if (accountId != -1) {
        sendItBr.putInt(EXTRA_ACCOUNT_ID,accountId);
        }
        if (!isITPolicy) {
        sendItBr.putBoolean(EXTRA_IS_IT_POLICY_ACCOUNT, isITPolicy);
        }
        mItBr.add(sendItBr);
        Log.d(TAG,mItBr+"");
        if(mNsService != null){
            try {
                mNsService.setSyncResult(mItBr);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }else{
            Log.d(TAG,"mNsService is null");
            bindNotiNsSync();
        }
    }

    public void doUnbindNsService(){
        Log.d(TAG,"doUnbindNsService");
        // unbindService throws IllegalArgumentException if mNsConnection is not currently bound.
        mContext.unbindService(mNsConnection);
    }
}
