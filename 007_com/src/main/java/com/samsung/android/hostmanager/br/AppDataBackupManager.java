/*
 * Backs up a connected wearable's apps one at a time in list order, then runs a closing system
 * backup step. initAppBackup registers the Handler with the provider service, fetches the backup
 * list for the connected device and starts the first app. Each later message to the Handler starts
 * the next app. After the last app, the Handler unregisters itself and, unless the
 * "backup_restore_mode" preference parses to 1, calls doBackup. doBackup copies the stored model
 * name into backup preferences and reports completion to the listener set through setListenter,
 * which must be set before then.
 */
package com.samsung.android.hostmanager.br;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;

import com.samsung.android.hostmanager.HostManagerUtils;
import com.samsung.android.hostmanager.aidl.BackupInfo;
import com.samsung.android.hostmanager.service.ICHostManager;

import java.util.ArrayList;
import java.util.List;

public class AppDataBackupManager implements BackupRestoreListener {

    private static final String TAG = AppDataBackupManager.class.getSimpleName();
    private BackupRestoreListener mListener;
    private List<BackupInfo> mAppList;
    /**
     * Static copy of the latest backup type; the Handler passes it to doBackup because
     * handleMessage receives no type of its own.
     */
    public static int BACKUP_TYPE;

    private Context mContext;
    /**
     * Position of the next app to back up; it is reset to 0 both when a run starts and when the
     * list is exhausted.
     */
    private int mAppListIndex = 0;
    /**
     * True from initAppBackup until the closing step; the Handler runs doBackup only while this is
     * set.
     */
    public boolean mIsBackupActive = false;

    public AppDataBackupManager(Context context) {
        this.mContext = context;
    }

    public void setListenter(BackupRestoreListener listener) {
        mListener = listener;
    }

    /**
     * Instance copy of the type, reset to -1 once the type-3 broadcast is sent so a later pass
     * cannot send it twice.
     */
    private int mBackupType = -1;

    // Backs up the next app in the list on each message, then finishes with the system backup
    @SuppressLint ("HandlerLeak")
    private Handler mHMHandlerBR = new Handler() {
        public void handleMessage(android.os.Message msg)
        {
            super.handleMessage(msg);
            Log.i(TAG, "handleMessage msg:" + msg.what);

            // With three apps, initAppBackup starts index 0 and leaves the index at 1; messages
            // start apps 1 and 2; the fourth message finds 3 == 3 and falls through to the closing
            // step.
            if (mAppList.size() > mAppListIndex)
            {
                Log.d(TAG, "Value of mAppListIndex: " + mAppListIndex);

                String MacId = null;
                try {
                    MacId = ICHostManager.getInstance().getConnectedWearableDeviceID();
                    Log.d(TAG, "NewDeviceIdAPI:handleMessage macid="+MacId);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                BackupRestoreManager.getInstance().backupWearable(MacId,
                        mAppList.get(mAppListIndex).getPkgName(), 1);
                mAppListIndex++;
            }
            else {
                // Detaching the Handler stops further messages from restarting the sequence after
                // the list is done.
                ICHostManager.getInstance().mHMProviderService.setListenerBR(null);
                mAppListIndex = 0;
                int selectedAccount = -1;
                // A missing or empty preference leaves -1, so only a stored value of 1 skips the
                // system step.
                String brModePref = HostManagerUtils.getPreference(mContext, "backup_restore_mode");
                if (brModePref != null) {
                    if (brModePref.length() == 0) selectedAccount = -1;
                    else selectedAccount = Integer.valueOf(brModePref);
                }
                if (selectedAccount != 1) {
                    Log.d(TAG, "No more apps to back up " + mAppListIndex);
                    try {
                        if (mIsBackupActive) {
                            Log.d(TAG, "Invoke System backup");
                            doBackup(false, BACKUP_TYPE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Clearing the flag in finally keeps it from staying set when doBackup
                        // throws.
                        mIsBackupActive = false;
                    }
                }
                if (mBackupType == 3) {
                    Intent intent = new Intent("com.samsung.android.app.watchmanager_BACKUP_COMPLETE");
                    Log.d(TAG, "SCloud backup, sending broadcast");
                    mContext.sendBroadcast(intent);
                    mBackupType = -1;
                }
            }
        };
    };

    @Override
    public void onUpdate(String data, int where) {
    }

    @Override
    public void onProgressError(int what, int where) {
    }

    @Override
    public void onProgressComplete(int type, ArrayList<String> error) {
    }

    @Override
    public void onProgressRetry(int type) {
    }

    @Override
    public void onProgressCancel(int type) {
    }

    /**
     * Callers must reach the Handler through the provider service afterwards; without those
     * messages only the first app is backed up.
     */
    public void initAppBackup(String deviceID, int backupType) throws RemoteException{
        mIsBackupActive = true;
        BACKUP_TYPE = backupType;
        mBackupType = backupType;
        mAppListIndex = 0;

        Log.d(TAG,"Inside initAppBackup");

        ICHostManager.getInstance().mHMProviderService.setListenerBR(mHMHandlerBR);
        String MacId = null;

        try {
            MacId = ICHostManager.getInstance().getConnectedWearableDeviceID();
            Log.d(TAG, "NewDeviceIdAPI:initAppBackup macid=" +MacId);
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        // The size check below dereferences this list directly.
        mAppList = BackupRestoreManager.getInstance().getBackupList(MacId);

        Log.d(TAG, "Size returned: " + mAppList.size());


        if ( mAppList.size() > 0)
        {
            BackupRestoreManager.getInstance().backupWearable(MacId,
                    mAppList.get(mAppListIndex).getPkgName(), 1);
            mAppListIndex++;
        }
        else {
            // With an empty list no message will come, so the closing step normally done by the
            // Handler runs here at once.
            int selectedAccount = -1;
            String brModePref = HostManagerUtils.getPreference(mContext, "backup_restore_mode");
            if (brModePref != null) {
                if (brModePref.length() == 0) selectedAccount = -1;
                else selectedAccount = Integer.valueOf(brModePref);
            }
            if (selectedAccount != 1) {

                doBackup(false, backupType);
                mIsBackupActive = false;
            }
            if (mBackupType == 3) {
                Intent intent = new Intent("com.samsung.android.app.watchmanager_BACKUP_COMPLETE");
                Log.d(TAG, "SCloud backup, sending broadcast");
                mContext.sendBroadcast(intent);
                mBackupType = -1;
            }
        }
    }

    /**
     * Works only from stored preferences: it commits synchronously, then reports code 5 with no
     * error list.
     */
    void doBackup(boolean type, int backupType) {
        String modelName;

        final SharedPreferences mDeviceInfoPref = mContext.getSharedPreferences("DeviceInfo", 0);

        final SharedPreferences  mBackUpPref =
                mContext.getSharedPreferences("InfoForBackUp", 0);

        SharedPreferences.Editor editor = mBackUpPref.edit();

        // An unset model name is stored as an empty string rather than left out.
        modelName = mDeviceInfoPref.getString("MODEL_NAME", "");

        editor.putString("MODEL_NAME", modelName);

        editor.commit();

        mListener.onProgressComplete(5, null);
    }
}
