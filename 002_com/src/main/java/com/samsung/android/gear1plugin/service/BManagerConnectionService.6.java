package com.samsung.android.gear1plugin.service;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.Log;
import com.samsung.android.gear1plugin.R;
import com.samsung.android.managerprovider.backend.ManagerProviderService;
import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Set;

public class BManagerConnectionService extends Service
        implements ServiceConnection, ManagerProviderService.ManagerServiceReceiver {
    /**
     * checkWatchName compares device names against these entries ignoring case.
     */
    public static final String[] WATCH_STRING = {
        "SM-V700","Samsung Galaxy Gear"
    };

    /**
     * Static state is shared by every instance and written from outside this class.
     */
    public static ManagerProviderService mBackendService = null;

    public static boolean isSAChannelConnected = false;

    private static boolean mBtConnected = false;

    private SharedPreferences mPreferenceDeviceAliaseRename;

    // connected device
    public static BluetoothDevice mDevice = null;

    public static boolean isNowUnpairState = false;

    private Notification mNoti;
    private boolean mFirstChecck;
    private boolean isDisconnectedByUser;
    private boolean isNowSetupwizard;
    private String addedPackName;
    public boolean needToGoSetupwizard;

    private BluetoothAdapter mBTAdapter;
    private BluetoothHeadset mBluetoothHeadset;
    private boolean tryBtReset;

    /**
     * Does nothing without a backend. Passes null to removePeer when no device is known.
     */
    private void disconnectSAP() {
        Log.d("G1G2switch::", "Request disconnect to SAP");
        Log.d("BManagerConnectionService", "disconnectSAP() mDevice : " + mDevice);

        if (mBackendService != null) {
            if (mDevice != null) {
                mBackendService.removePeer(mDevice.getAddress());
            } else {
                mBackendService.removePeer(null);
            }
        }
    }

    private void registerRestartAlarm() {
        Log.d("BManagerConnectionService", "registerRestartAlarm()");

        Intent intent = new Intent(BManagerConnectionService.this, BManagerConnectionReceiver.class);
        intent.setAction("action.restart.service");
        // Action, target class, request code 0 and flags must stay identical to
        // unregisterRestartAlarm. cancel only matches an equal PendingIntent.
        PendingIntent sender = PendingIntent.getBroadcast(BManagerConnectionService.this, 0, intent,
                0);

        // The first fire is 10,000 ms after now, then it repeats every 10,000 ms.
        // ELAPSED_REALTIME_WAKEUP also fires while the device sleeps.
        long firstTime = SystemClock.elapsedRealtime();
        firstTime += 1000 * 10;

        AlarmManager am = (AlarmManager)getSystemService(ALARM_SERVICE);

        am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, firstTime,
                (1000 * 10), sender);
    }

    private void unregisterRestartAlarm() {
        Log.d("BManagerConnectionService", "unregisterRestartAlarm()");

        Intent intent = new Intent(BManagerConnectionService.this, BManagerConnectionReceiver.class);
        intent.setAction("action.restart.service");
        // Must build the same PendingIntent as registerRestartAlarm, or the repeating alarm is not
        // cancelled.
        PendingIntent sender = PendingIntent.getBroadcast(BManagerConnectionService.this, 0, intent,
                0);

        AlarmManager am = (AlarmManager)getSystemService(ALARM_SERVICE);
        am.cancel(sender);
    }

    @Override
    public void onServiceConnected(ComponentName className, IBinder service) {
        Log.d("BManagerConnectionService", "BManagerConnectionService onServiceConnected");
    }

    @Override
    public void onServiceDisconnected(ComponentName className) {
        Log.d("BManagerConnectionService", "BManagerConnectionService onServiceDisconnected");
    }

    /**
     * Closes the connection before asking the backend to drop the peer. Always returns true.
     */
    public boolean connectionCancel() {
        Log.d("BManagerConnectionService", "connectionCancel mDevice=");
        closeConnection(true);
        disconnectSAP();
        return true;
    }

    // 100: no watch stored yet, 101: same watch, 102: other watch, 103: no address given
    public int IsWatch(final String address) {
        int ret;
        String prevAddress = getConnectedBluetoothAddressSharedPreferences("BT_MAC_ADDRESS");
        Log.d("BManagerConnectionService", "IsWatch prevAddress : " +
                prevAddress + " address : " + address);
        // An empty stored address counts as none. This is tested before address, so a null address
        // gives 100, not 103, when nothing is stored. The comparison is exact and case-sensitive.
        if (prevAddress == null || prevAddress.length() == 0) {
            ret = 100;
        } else {
            if (address == null) {
                ret = 103;
            } else if (prevAddress.equals(address)) {
                ret = 101;
                Log.d("BManagerConnectionService", "IsWatch used TRUE prevAddress : "
                        + prevAddress + " address : " + address);
            } else {
                ret = 102;
            }
        }
        return ret;
    }

    public static boolean isBTConnected() {
        Log.d("BManagerConnectionService", " isBTConnected  mBtConnected:" + mBtConnected);

        return mBtConnected;
    }
  
    public void checkIsNewWatch() {
        boolean isBTAConnected = false;
        String address = null;
        int watchStatus;

        Log.d("BManagerConnectionService", "checkIsNewWatch mDeviceAddress : " + mDevice);
        // The address comes from mDevice when set. Otherwise the bonded devices connected on the
        // headset profile are scanned. The last connected one is kept even if its name fails
        // checkWatchName; the loop stops early only on a name match.
        if (mDevice != null) {
            address = mDevice.getAddress();
        } else if (!isBTAConnected && mBTAdapter != null) {
            final Set<BluetoothDevice> pairedDevices = mBTAdapter.getBondedDevices();
            for (BluetoothDevice dev : pairedDevices) {
                if (dev.getBondState() == BluetoothDevice.BOND_BONDED && mBluetoothHeadset != null) {
                    final int state = mBluetoothHeadset.getConnectionState(dev);
                    if (state == BluetoothAdapter.STATE_CONNECTED) {
                        address = dev.getAddress();
                        if (checkWatchName(dev.getName())) {
                            break;
                        }
                    }

                }
            }
        }

        watchStatus = IsWatch(address);

        Log.d("BManagerConnectionService", "checkIsNewWatch address : " + address + " status : " + watchStatus);

        // A different watch replaces the stored address, then the files directory and shared_prefs
        // are wiped. Status 101 (same watch) and 103 (no address) change nothing.
        if (watchStatus == 102) {  //other watch than the stored one
            Log.d("BManagerConnectionService", "New Watch from not setupwizard");
                setConnectedBluetoothAddressSharedPreferences(address);
                final String filesPath = getFilesDir().getAbsolutePath();
                final String prefPath = getApplicationContext().getApplicationInfo().dataDir
                        + "/shared_prefs";
                Log.d("BManagerConnectionService",
                        "filesPath = " + filesPath + " prefPath : " + prefPath);
                // DeleteDir keeps the five listed XML file names at any depth, so those survive
                // the wipe.
                DeleteDir(filesPath);
                DeleteDir(prefPath);
        } else if (watchStatus == 100) { //not connected before
            Log.d("BManagerConnectionService", "New Watch from setupwizard");
            // With no stored watch this stores whatever was found, which is null when no device
            // qualified.
            setConnectedBluetoothAddressSharedPreferences(address);
        }
    }

    void DeleteDir(final String path) {
        final String prefPath = getApplicationContext().getApplicationInfo().dataDir
                + "/shared_prefs";
        final boolean check = path.equals(prefPath);
        Log.d("BManagerConnectionService", "DeleteDir check : " + check + " path : " + path
                + " : " + prefPath);

        final File file = new File(path);
        File[] tempFile;
        // Recursive. Files named in the list below are never deleted. A directory still holding
        // one of them stays, because File.delete returns false on a non-empty directory. That
        // result is only logged.
        if (file.exists()) {
            tempFile = file.listFiles();
            // listFiles returns null when the path is not a directory or cannot be read. The
            // directory itself is then not deleted either.
            if (tempFile != null) {
                Log.d("BManagerConnectionService", "DeleteDir childFileList len = "
                        + tempFile.length);
                for (final File temp : tempFile) {
                    if (temp.isDirectory()) {
                        DeleteDir(temp.getAbsolutePath());
                    } else {
                        if (!temp.getName().equals("LastConnectedDeviceInfo.xml")
                                && !temp.getName().equals("WatchId.xml")
                                && !temp.getName().equals("app_version.xml")
                                && !temp.getName().equals("featuredlistforGM.xml")
                                && !temp.getName().equals("featuredlistforWMS.xml")) {
                            boolean childFileDeleteCheck = temp.delete();
                            Log.d("BManagerConnectionService", "childFileDeleteCheck = " + childFileDeleteCheck);
                        }
                    }
                }
                boolean fileDeleteCheck = file.delete();
                Log.d("BManagerConnectionService", "fileDeleteCheck = " + fileDeleteCheck);
            }
        } else {
            Log.d("BManagerConnectionService", "DeleteDir path not exist!!");
        }
    }

    public void setFirstCheck(final boolean check) {
        mFirstChecck = check;
    }

    public boolean getFirstCheck() {
        return mFirstChecck;
    }

    public void setAutoConnect(final boolean set) {
        isDisconnectedByUser = set;
    }

    public boolean getAutoConnect() {
        return isDisconnectedByUser;
    }

    /**
     * Shows the foreground notification only while isSAChannelConnected is true. Otherwise
     * stopForeground(true) removes it.
     */
    public void setNotification() {
        if (BManagerConnectionService.isSAChannelConnected == true) {
            final String title = getApplicationContext().getString(R.string.indicator_noti_title);
            String subTitle = "";

            String DisplayDeviceName = null;
            String ConnectedDeviceAliaseRename = null;

            // alias given to the device, "null" when none is stored
            ConnectedDeviceAliaseRename = getConnectedAliaseDeviceRenameSharedPreferences("MODEL_ALIASE_RENAME");

            Log.d("BManagerConnectionService", "setNotification mDevice " + mDevice);
            // The alias lookup defaults to the string "null", so both null and "null" mean no
            // alias. mDevice must be non-null here in that case.
            if (ConnectedDeviceAliaseRename == null) {
                DisplayDeviceName = mDevice.getName();
            } else if (ConnectedDeviceAliaseRename.equals("null")) {
                DisplayDeviceName = mDevice.getName();
            } else {
                DisplayDeviceName = ConnectedDeviceAliaseRename;
            }

            Log.d("BManagerConnectionService", "noti setNotification DisplayDeviceName : "
                    + DisplayDeviceName);

            if (DisplayDeviceName != null) {
                subTitle = getApplicationContext().getString(R.string.indicator_noti_to,
                        DisplayDeviceName);
            }

            final Intent content = getApplicationContext().getPackageManager()
                    .getLaunchIntentForPackage("com.samsung.android.app.watchmanager");

            // With no launch intent for the watch manager package, the service does not go
            // foreground and the Settings values are not written.
            if (content != null) {
                mNoti = new Notification.Builder(getApplicationContext())
                        .setContentIntent(PendingIntent.getActivity(this, 0, content, 0))
                        .setLargeIcon(BitmapFactory.decodeResource(this.getResources(),
                                R.drawable.w_manager_noti))
                        .setSmallIcon(R.drawable.stat_sys_wmanager_on)
                        .setTicker(getApplicationContext().getString(R.string.indicator_noti_to,
                                getApplicationContext().getString(R.string.indicator_noti_title)))
                        .setContentTitle(title).setContentText(subTitle).setContentInfo("")
                        .setOngoing(true).setAutoCancel(false).setShowWhen(false).build();
                mNoti.flags |= Notification.FLAG_FOREGROUND_SERVICE;
                // startForeground needs a non-zero id.
                startForeground(0x1d1, mNoti);
                
                android.util.Log.d("CrossConnection","Write Gear1, Show notification");
                // "connected_wearable" is written on every call. The device id is written only
                // when mDevice is set.
                android.provider.Settings.System.putString(getContentResolver(),"connected_wearable","Gear1");
                
                if(mDevice != null){
                    android.provider.Settings.System.putString(getContentResolver(),"connected_wearable_id",mDevice.getAddress());
                }
            } else {
                Log.e("BManagerConnectionService", "Content is null");
            }
        } else {
            stopForeground(true);
        }
    }

    private String getConnectedAliaseDeviceRenameSharedPreferences(final String _key) {
        if (mPreferenceDeviceAliaseRename == null) {
            mPreferenceDeviceAliaseRename = getSharedPreferences("DeviceInfo", Context.MODE_PRIVATE);
        }
        // Returns the literal "null" rather than null when the key is absent.
        return mPreferenceDeviceAliaseRename.getString(_key, "null");
    }

    public void sendAddedNotiSettings() {
        if (addedPackName != null) {
            final String defEnable = "false";
            PackageInfo pi = null;

            try {
                pi = getApplicationContext().getPackageManager().getPackageInfo(addedPackName,
                        PackageManager.GET_PERMISSIONS);
            } catch (PackageManager.NameNotFoundException e) {

            }

            // If the package is not found, pi stays null and only the name list below is checked.
            if (pi != null) {
                if (pi.requestedPermissions != null) {
                    for (String reqPermission : pi.requestedPermissions) {
                        Log.d("BManagerConnectionService", reqPermission);
                        // Only the first matching permission sends, because of the break.
                        if (reqPermission.equals("com.samsung.wmanager.ENABLE_NOTIFICATION")) {
                            if (mBackendService != null) {
                                Log.d("BManagerConnectionService",
                                        "added to noti list, and sended settings to B.");
                                mBackendService.sendNotiSetting(defEnable, true, false);
                            }
                            break;
                        }
                    }
                }
            }

            // Names are compared ignoring case. A listed package that also requests the permission
            // above gets the setting sent twice.
            if (addedPackName.equalsIgnoreCase("com.android.phone")
                    || addedPackName.equalsIgnoreCase("com.android.mms")
                    || addedPackName.equalsIgnoreCase("com.twitter.android")
                    || addedPackName.equalsIgnoreCase("com.facebook.katana")
                    || addedPackName.equalsIgnoreCase("com.android.email")
                    || addedPackName.equalsIgnoreCase("com.sec.android.widgetapp.ap.hero.accuweather")
                    || addedPackName.equalsIgnoreCase("com.samsung.appcessory.chatonw.provider")
                    || addedPackName.equalsIgnoreCase("com.samsung.appcessory.chatonw.consumerforcanada")
                    || addedPackName.equalsIgnoreCase("com.sec.android.wallet")
                    || addedPackName.equalsIgnoreCase("com.sds.mobiledesk")
                    || addedPackName.equalsIgnoreCase("com.android.phone")
                    || addedPackName.equalsIgnoreCase("com.android.calendar")
                    || addedPackName.equalsIgnoreCase("com.sec.android.app.clockpackage")
                    || addedPackName.equalsIgnoreCase("com.google.android.apps.plus")
                    || addedPackName.equalsIgnoreCase("com.google.android.talk")
                    || addedPackName.equalsIgnoreCase("com.google.android.googlequicksearchbox")
                    || addedPackName.equalsIgnoreCase("com.google.android.gm")) {
                Log.d("BManagerConnectionService", "added to noti list, and sended settings to B.");
                Log.d("BManagerConnectionService",
                        "this apps not have NOTI permission.");
                mBackendService.sendNotiSetting(defEnable, true, false);
            }
        } else {
            Log.d("BManagerConnectionService", "addedPackName is null");
        }
    }

    /**
     * True only when the adapter is enabled and either the flag set by setAutoConnect is true or
     * IsConnectedHFP returns null.
     */
    @Override
    public boolean onDeviceDetachCheck() {
        final String str = IsConnectedHFP();
        Log.d("BManagerConnectionService", "onDeviceDetachCheck BT enable : "
                + mBTAdapter.isEnabled() + " getAutoConnect : " + getAutoConnect()
                + " hfp : " + str);

        return mBTAdapter.isEnabled() && (getAutoConnect() || str == null);
    }

    public void setNowUnpairState(final boolean set) {
        isNowUnpairState = set;
    }
    
    public boolean getNowUnpairState() {
        return isNowUnpairState;
    }

    public boolean getIsBootComplete() {
        // Defaults to false when the preference was never written.
        boolean fromBootComplete = getSharedPreferences("servicestart_from_bootcomplete",
                Context.MODE_PRIVATE).getBoolean("is_servicestart_from_bootcomplete", false);
        Log.d("BManagerConnectionService", "getIsBootComplete fromBootComplete : "
                + fromBootComplete);
        return fromBootComplete;
    }

    public void setIsBootComplete(final boolean complete) {
        final SharedPreferences sp = getSharedPreferences("servicestart_from_bootcomplete",
                Context.MODE_PRIVATE);
        final SharedPreferences.Editor ed = sp.edit();
        ed.putBoolean("is_servicestart_from_bootcomplete", complete);
        // commit writes synchronously, so a following read sees the new value.
        ed.commit();
    }

    public boolean getNeedToGoSetupwizard() {
        Log.d("BManagerConnectionService", "getNeedToGoSetupwizard");
        return needToGoSetupwizard;
    }

    public void setNeedToGoSetupwizard(boolean set) {
        Log.d("BManagerConnectionService", "setNeedToGoSetupwizard set : " + set);
        needToGoSetupwizard = set;
    }

    /**
     * Matches any name containing "galaxy gear" ignoring case, or equal ignoring case to a
     * WATCH_STRING entry. For example, "SM-V700" must match exactly, while "Samsung Galaxy Gear"
     * already passes the substring test. Null or empty names return false.
     */
    public static boolean checkWatchName(final String deviceName) {
        String newGear = "GALAXY Gear";

        // This log indexes WATCH_STRING[0] and [1] before the null check, so the array needs at
        // least two entries.
        Log.d("BManagerConnectionService", "checkWatchName WATCH_STRING" + WATCH_STRING[0] + ", "
                + WATCH_STRING[1] + " deviceName : " + deviceName);

        if (WATCH_STRING != null) {
            final int len = WATCH_STRING.length;
            Log.d("BManagerConnectionService", "checkWatchName len : " + WATCH_STRING.length);

            if (deviceName != null && deviceName.length() > 0) {
                final String lowerDeviceName = deviceName.toLowerCase();
                final String lowerNewGear = newGear.toLowerCase();

                Log.d("BManagerConnectionService", "lowerDeviceName = " + lowerDeviceName + "/lowerNewGear=" + lowerNewGear + "/contains=" + (deviceName.contains(newGear)) );
                
                if (lowerDeviceName.contains(lowerNewGear)) {
                    return true;
                } else {
                    if (len > 0) {
                        for (String name : WATCH_STRING) {
                            Log.d("BManagerConnectionService", "name : " + name + " contain : "
                                    + deviceName.contains(newGear));
                            if (name != null && name.equalsIgnoreCase(deviceName)) {
                                return true;
                            }
                        }
                    }
                }
            }
        }
        return false;
    }


    public boolean getIsNowSetupwizard() {
        return isNowSetupwizard;
    }

    private static class BManagerConnectionServiceHandler extends Handler {
        private WeakReference<BManagerConnectionService> mActivity;

        public BManagerConnectionServiceHandler(BManagerConnectionService activity) {
            mActivity = new WeakReference<BManagerConnectionService>(activity);
        }

    }

    
    /**
     * Holds the service weakly so a pending message does not keep it alive.
     */
    private static class BMHandler extends Handler {

        private final WeakReference<BManagerConnectionService> mActivity;

        public BMHandler(BManagerConnectionService activity) {
            mActivity = new WeakReference<BManagerConnectionService>(activity);
        }

        @Override
        public void handleMessage(Message msg) {

            BManagerConnectionService activity = mActivity.get();
            if (activity != null) {
                activity.tryBtReset = false;
                activity.mBTAdapter.enable();
            }
        }
    }


}
