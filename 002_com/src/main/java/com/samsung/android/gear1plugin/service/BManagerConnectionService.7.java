package com.samsung.android.gear1plugin.service;

import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.media.AudioManager;
import android.os.Binder;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import com.samsung.android.gear1plugin.GMMainFragmentActivity;
import com.samsung.android.gear1plugin.R;
import com.samsung.android.gear1plugin.packagecontroller.PackageController;
import com.samsung.android.gear1plugin.setupwizard.SetupWizardConnectActivity;
import com.samsung.android.gear1plugin.util.Utilities;
import com.samsung.android.gear1plugin.widget.BmanagerFindmywatchWidgetProvider;
import com.samsung.android.managerprovider.backend.ManagerProviderService;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * This service routes connection events from ManagerProviderService to whichever UI handlers are
 * registered in the static fields, and keeps the widget and system settings in step with the
 * connection.
 */
public class BManagerConnectionService extends Service implements ServiceConnection,
        ManagerProviderService.ManagerServiceReceiver {
    /**
     * This is shared statically, so every handler branch reaches the same backend instance. It
     * stays null until set elsewhere.
     */
    public static ManagerProviderService mBackendService = null;
    private static Handler mServiceHandler;
    private static Handler mSetUpWizServiceHandler = null;
    private static Handler mService2Handler;
    private static int mIsConnectedRemoteConsumer = 2;

    public static boolean isSAChannelConnected = false;
    private boolean isNowSetupwizard;
    private static PackageController mPackageController;
    private int mAppWidgetId;

    public static BluetoothDevice mDevice = null;
    public static boolean mIsConnectedAgain = false;
    public static String mPrevBTAddress = "";
    public static boolean isSendFirstConnection = false;

    public boolean needToGoSetupwizard;

    public Timer mDateAndTimeTimer;
    public TimerTask mDateAndTimeTask;

    private static class BManagerConnectionServiceHandler extends Handler {
        private WeakReference<BManagerConnectionService> mActivity;

        @Override
        public void handleMessage(Message msg) {

            // The handler keeps only a weak reference to the service. Once the service has been
            // collected, every message is dropped.
            BManagerConnectionService activity = mActivity.get();
            if (activity == null) {
                return;
            }
            AppWidgetManager widgetMgr = AppWidgetManager.getInstance(activity.getApplicationContext());

            Log.d("BManagerConnectionService", "mHandler : " + msg.what);
            switch (msg.what) {
                case 1:
                    Log.d("BManagerConnectionService", "MESSAGE_DEVICE_CONNECTED mServiceHandler= " + mServiceHandler);
                    if (mServiceHandler != null) {
                        mServiceHandler.obtainMessage(1).sendToTarget();
                    }
                break;
                case 2:
                    Log.d("BManagerConnectionService", "MESSAGE_DEVICE_DISCONNECTED mServiceHandler= " + mServiceHandler);
                    // A device-level disconnect also marks the SA channel as down, so message 9
                    // may reopen it later.
                    isSAChannelConnected = false;
                    Context context = activity.getApplicationContext();
                    if (context != null) {
                        Log.d("BManagerConnectionService", "MESSAGE_DEVICE_DISCONNECTED updateWidget !!");
                        BmanagerFindmywatchWidgetProvider.updateWidget(context, widgetMgr, activity.mAppWidgetId, activity
                                .getResources().getString(R.string.main_nodevice), activity.getResources()
                                .getString(R.string.main_disconnected),
                                "com.samsung.android.gear1plugin.widget.SAPDISCONNECT", false);
                        Toast.makeText(activity.getApplicationContext(), R.string.gear_is_disconnected,
                                Toast.LENGTH_LONG).show();
                        AudioManager mAudioManager = (AudioManager) activity.getApplicationContext()
                                .getSystemService(Context.AUDIO_SERVICE);
                        // The phone vibrates for 500 ms on disconnect, but only when the ringer is
                        // not silent.
                        if (mAudioManager.getRingerMode() != AudioManager.RINGER_MODE_SILENT) {
                            Vibrator vibrator = (Vibrator) activity.getApplicationContext()
                                    .getSystemService(Context.VIBRATOR_SERVICE);
                            vibrator.vibrate(500);
                        }
                    }
                    if (mServiceHandler != null) {
                        mServiceHandler.obtainMessage(2).sendToTarget();
                    }

                break;

                case 3:
                    Log.d("BManagerConnectionService", "MESSAGE_CHANNEL_CONNECTED isNowSetupwizard : " + activity.isNowSetupwizard + " mServiceHandler= " + mServiceHandler);

                    // msg.obj must be a non-null BluetoothDevice, since its address and name are
                    // read without a check.
                    mDevice = (BluetoothDevice)msg.obj;
                    String mCurrBtAddress = mDevice.getAddress();

                    // mPrevBTAddress starts as "", so the first connection takes the branch that
                    // stores the new address. mIsConnectedAgain is only ever set to true here,
                    // never back to false.
                    if (mPrevBTAddress == null) {
                        mPrevBTAddress = mCurrBtAddress;
                    } else if (mPrevBTAddress.equals(mCurrBtAddress)) {
                        mIsConnectedAgain = true;
                    } else {
                        mPrevBTAddress = mCurrBtAddress;
                    }

                Context dateContext = activity.getApplicationContext();
                if (dateContext != null) {
                        Log.d("BManagerConnectionService", "MESSAGE_CHANNEL_CONNECTED updateWidget !!");
                    // While connected, the widget shows the device name and carries the STOP
                    // action. On disconnect it shows the "no device" text with the SAPDISCONNECT
                    // action instead.
                    BmanagerFindmywatchWidgetProvider.updateWidget(dateContext, widgetMgr, activity.mAppWidgetId,
                                mDevice.getName(),
                                activity.getResources().getString(R.string.main_connected),
                            "com.samsung.android.gear1plugin.widget.STOP", true);
                }

                // The backend is asked whether the watch has been set up, and message 13 is queued
                // as a single resend after 5000 ms. Message 11 clears isSendFirstConnection when
                // the answer arrives, which turns that resend into a no-op.
                if (mBackendService != null) {
                        mBackendService.sendIsInitialedWatch();
                        isSendFirstConnection = true;
                        Message mReCheck = obtainMessage(13);
                        sendMessageDelayed(mReCheck, 5000);
                }
                break;

                case 4:
                    Log.d("BManagerConnectionService", "MESSAGE_CHANNEL_DISCONNECTED mServiceHandler= " + mServiceHandler);

                    // 4 records that the remote consumer channel was disconnected. The field
                    // starts at 2.
                    mIsConnectedRemoteConsumer = 4;
                    isSAChannelConnected = false;
                    mDevice = null;

                // The date and time sync timer is cancelled and dropped, so a later connection
                // starts with a fresh timer.
                if (activity.mDateAndTimeTimer != null) {
                        activity.mDateAndTimeTimer.cancel();
                        activity.mDateAndTimeTimer = null;
                        activity.mDateAndTimeTask = null;
                        Log.d("BManagerConnectionService", "sync date and time - timer ended.");
                }

                    // isSAChannelConnected was cleared just above, so message 8 goes straight to
                    // its else branch and tells the UI handlers to close instead of polling.
                    activity.setNotification();
                    Message reMsg_08 = obtainMessage(8);
                    sendMessage(reMsg_08);
                    Intent dateIntent = new Intent(
                            "android.intent.watchmanager.action.CONNECTION_DISCONNECTED");
                    activity.sendBroadcast(dateIntent);
                    // "0" marks the watch manager as disconnected for other apps that read this
                    // system setting.
                    Settings.System.putString(activity.getContentResolver(),
                            "wmanager_connected", "0");
                    // The shared "connected_wearable" settings are cleared only when they name
                    // Gear1, so an entry written for another wearable is left alone.
                    if ("Gear1"
                            .equals(Settings.System.getString(activity.getContentResolver(),
                                    "connected_wearable"))) {
                        Log.d("CrossConnection", "Gear1 disconnected. Write null to type and id.");
                        Settings.System.putString(activity.getContentResolver(),
                                "connected_wearable", "");
                        Settings.System.putString(activity.getContentResolver(),
                                "connected_wearable_id", "");
                    }
                break;

                case 8:
                    Log.d("BManagerConnectionService", "MESSAGE_CLOSE_CONNECTION isSAChannelConnected= " + isSAChannelConnected);

                    // While the channel still counts as connected, this re-posts itself every 1000
                    // ms with no limit. It stops only once isSAChannelConnected turns false.
                    if (isSAChannelConnected == true) {
                        Message reMsg = obtainMessage(8);
                        sendMessageDelayed(reMsg, 1000);
                    } else {
                        if (mServiceHandler != null) {
                            mServiceHandler.obtainMessage(4).sendToTarget();
                        }
                        if (mService2Handler != null) {
                            mService2Handler.obtainMessage(4).sendToTarget();
                        }

                }
                break;

                case 9:
                    Log.d("BManagerConnectionService", "MESSAGE_OPEN_CONNECTION");
                    // A connection is opened only when the channel is not already marked
                    // connected, so a repeated message 9 does nothing.
                    if (isSAChannelConnected == false) {
                        activity.openConnection(false);
                }

                break;

                case 10: //uninstall
                    Log.d("BManagerConnectionService", "MESSAGE_UNINSTALL_APP");
                    // msg.obj must be non-null, because its toString() is taken as the package
                    // name to uninstall.
                    String pkgname = msg.obj.toString();
                try {
                    mPackageController.uninstallPackage(pkgname);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }

                break;

                case 11:
                    // msg.obj must be a Boolean. A null value would throw when unboxed.
                    boolean isInitialedWatch = (boolean)msg.obj;
                    Log.d("BManagerConnectionService", "MESSAGE_CHECK_FIRST_CONNECT isInitialedWatch : " + isInitialedWatch);
                    // Clearing this flag here stops the pending message 13 from asking the watch
                    // again.
                    isSendFirstConnection = false;

                    if (isInitialedWatch) {
                        Log.d("BManagerConnectionService", "This connection is isInitialedWatch TRUE");
                        Log.d("BManagerConnectionService", "mSetUpWizServiceHandler : " + mSetUpWizServiceHandler + "mServiceHandler : " + mServiceHandler +" mService2Handler : "+mService2Handler);

                        // While a setup wizard handler is registered, it alone receives the
                        // result, and the main UI handlers are not told.
                        if (mSetUpWizServiceHandler != null) {
                            Log.d("BManagerConnectionService", "1 : Setupwizard");

                            String deviceName = activity.channelConnectedState();
                            if (deviceName == null) {
                                deviceName = "";
                            }
                            Log.d("BManagerConnectionService", "deviceName : " + deviceName);

                            if (mSetUpWizServiceHandler != null) {
                                // arg1 = 1 tells the setup wizard the watch is already
                                // initialised, and obj carries the device name. The name is never
                                // null, because a null name has been replaced by "".
                                mSetUpWizServiceHandler.obtainMessage(3, 1, -1, deviceName)
                                        .sendToTarget();
                            }


                        } else {
                            Log.d("BManagerConnectionService", "2 : not Setupwizard");
                            // mService2Handler takes precedence over mServiceHandler, and only one
                            // of them gets message 11. With neither registered,
                            // needToGoSetupwizard records that no screen was shown.
                            if (mService2Handler != null) {
                                activity.setIsNowSetupwizard(false);
                                mService2Handler.obtainMessage(11).sendToTarget();
                            } else if (mServiceHandler != null) {
                                activity.setIsNowSetupwizard(false);
                                mServiceHandler.obtainMessage(11).sendToTarget();

                            } else {
                                activity.needToGoSetupwizard = true;
                            }

                            Log.d("BManagerConnectionService", "no handler. This case is no activity");
                        }
                    } else {
                        Log.d("BManagerConnectionService", "This connection is isInitialedWatch FALSE");
                        if (mSetUpWizServiceHandler != null) {
                            Log.d("BManagerConnectionService", "3 : Setupwizard");
                            // This is the backup folder under external storage. Whether it exists
                            // decides which setup wizard path is taken.
                            String rootofDest = Environment.getExternalStorageDirectory().getPath()
                                    + "/.BManager_backup";
                            File bakcup = new File(rootofDest);
                            Log.d("BManagerConnectionService", "3 : Setupwizard isAppUdate : " + GMMainFragmentActivity.isAppUdate);
                            // Message 32 goes to the setup wizard only when there is no backup
                            // folder, no app update is running, and this is not a first install.
                            // Every other case reports the device name with arg1 = 0, meaning the
                            // watch is not initialised.
                            if (!bakcup.exists() && !GMMainFragmentActivity.isAppUdate && !SetupWizardConnectActivity.isFirstInstall) {
                                Log.d("BManagerConnectionService", "Bauckup no Exist");
                                SetupWizardConnectActivity.isFirstInstall = false;
                                // Marking the channel as connected here makes any later message 8
                                // keep polling until a disconnect clears the flag.
                                isSAChannelConnected = true;
                                if (mSetUpWizServiceHandler != null) {
                                   mSetUpWizServiceHandler.obtainMessage(32).sendToTarget();
                                }
                            } else {
                                Log.d("BManagerConnectionService", "Bauckup Exist or updating");

                                String deviceName = activity.channelConnectedState();
                                if (deviceName == null) {
                                    deviceName = "";
                                }
                                Log.d("BManagerConnectionService", "deviceName : " + deviceName);

                                if (mSetUpWizServiceHandler != null) {
                                    mSetUpWizServiceHandler.obtainMessage(3, 0, -1, deviceName)
                                            .sendToTarget();
                                }
                            }
                        } else {
                            Log.d("BManagerConnectionService", "4 : not Setupwizard");

                            String deviceName = activity.channelConnectedState();
                            if (deviceName == null) {
                                deviceName = "";
                            }
                            Log.d("BManagerConnectionService", "deviceName : " + deviceName);
                            Log.d("BManagerConnectionService", "mServiceHandler : " + mServiceHandler + " mService2Handler : "+mService2Handler);

                            // Both UI handlers are notified independently. Only mServiceHandler
                            // receives the device name.
                            if (mServiceHandler != null) {
                                activity.setIsNowSetupwizard(false);
                                mServiceHandler.obtainMessage(3, deviceName)
                                        .sendToTarget();
                            } else {
                                Log.d("BManagerConnectionService", "mServiceHandler is null");
                            }
                            if (mService2Handler != null) {
                                activity.setIsNowSetupwizard(false);
                                mService2Handler.obtainMessage(3)
                                        .sendToTarget();
                            } else {
                                Log.d("BManagerConnectionService", "mService2Handler is null");
                            }

                            File clock = activity.getApplicationContext().getFileStreamPath("clocklist.xml");

                            File wapp = activity.getApplicationContext().getFileStreamPath("wapplist.xml");

                            // A full sync runs only when both cached lists exist. Otherwise the
                            // watch is asked for its initial data instead, and the pending
                            // installs and uninstalls wait for a later pass.
                            if (clock.exists() && wapp.exists()) {
                                if (mBackendService != null) {
                                    mBackendService.syncAll(false);
                                }

                                // check preference whether consumer apk already installed
                                SharedPreferences prefsInstallChecker = activity.getSharedPreferences("dummy_apk_installed",
                                        0);
                                // getStringSet may return the instance the preferences hold, which
                                // must not be changed, so the names are copied into set_update,
                                // and every removal below edits that copy. The loops iterate
                                // set_origin and only ever remove from set_update, so removing a
                                // package while iterating does not disturb the iteration.
                                Set<String> set_origin = prefsInstallChecker.getStringSet("packageName", new HashSet<String>());

                                Iterator<String> iterator;
                                Set<String> set_update = new HashSet<String>();
                                iterator = set_origin.iterator();
                                while (iterator.hasNext()) {
                                    String name = iterator.next();
                                    Log.d("BManagerConnectionService", "name:" + name + " in [set_origin] update to [set_update]");
                                    set_update.add(name);
                                }
                                int countInstalled = set_update.size();
                                Log.d("BManagerConnectionService", "check reserved installation dummy count= " + countInstalled);
                                if (countInstalled > 0) {
                                    iterator = set_origin.iterator();
                                    while (iterator.hasNext()) {
                                        String bPackageName = iterator.next();
                                        // The value stored under the package-name key is the
                                        // package whose resources hold the APK. If the key is
                                        // missing, the lookup uses "empty", which normally fails
                                        // and ends in the cleanup below.
                                        String hPackageName = prefsInstallChecker.getString(bPackageName, "empty");
                                        // never set to true, so the finally block does not repeat the install
                                        boolean isRegisteredApk = false;
                                        Resources mApkResources = null;
                                        try {
                                                mApkResources = activity.getApplicationContext()
                                                    .getPackageManager().getResourcesForApplication(hPackageName);
                                            if (mApkResources != null) { //for dummy installed package
                                                String[] files = null;
                                                    AssetManager assetManager = mApkResources
                                                        .getAssets();
                                                try {
                                                    files = assetManager.list("");
                                                } catch (IOException e) {
                                                    e.printStackTrace();
                                                }

                                                if (files != null) {
                                                    String fileName = null;
                                                    InputStream inputStream = null;
                                                    Log.d("", "files.length = " + files.length);
                                                    for (int cnt = 0; cnt < files.length; cnt++) {
                                                        // The first asset whose name contains ".apk"
                                                        // anywhere is taken. Only one APK per package is
                                                        // sent.
                                                        if (files[cnt].contains(".apk")) {
                                                            fileName = files[cnt];
                                                            Log.d(
                                                                "", "get " + fileName + " from dummy");

                                                            break;
                                                        }
                                                    }

                                                    if (fileName != null) { //consumer apk exist
                                                        FileOutputStream fos = null;
                                                        File dir = new File(
                                                            Environment.getExternalStorageDirectory()
                                                                    .getAbsolutePath() + "/Gear");
                                                        // If the /Gear folder can neither be found nor
                                                        // created, this returns from handleMessage. The
                                                        // packages still left in the loop are skipped, and
                                                        // so is the pending-uninstall pass further down.
                                                        if (dir.exists() || dir.mkdir()) {
                                                            File fout = new File(
                                                                dir + File.separator + fileName);
                                                            try {
                                                                inputStream = assetManager.open(fileName);
                                                                // available() is taken as the full asset size and
                                                                // read with a single call. A size of 0 writes
                                                                // nothing and leaves any existing file untouched.
                                                                int size = inputStream.available();
                                                                if (size > 0) {
                                                                    byte[] data = new byte[size];
                                                                    inputStream.read(data);
                                                                    fos = new FileOutputStream(fout);
                                                                    fos.write(data);
                                                                    if (fos != null) {
                                                                        fos.close();
                                                                    }
                                                                }
                                                            } catch (IOException e) {
                                                                e.printStackTrace();
                                                            } finally {
                                                                // This runs whenever the target file exists, even if
                                                                // the copy above threw or the asset was empty. A
                                                                // file left by an earlier copy is then still sent to
                                                                // the watch.
                                                                if (fout.exists()) {
                                                                    Log.d("BManagerConnectionService", "sap connected, try to install " + bPackageName + " on watch");
                                                                    // The install request of type 2 goes out before the
                                                                    // APK itself, so the watch knows the package name
                                                                    // before the file transfer starts.
                                                                    mBackendService.wappsInstallApkRequest(bPackageName, dir + File.separator + fileName, 2);
                                                                    mBackendService.sendFiletoRemotepeer(dir + File.separator + fileName);
                                                                }

                                                                if (inputStream != null) {
                                                                    try {
                                                                        inputStream.close();
                                                                    } catch (IOException e) {
                                                                        e.printStackTrace();
                                                                    }
                                                                }

                                                            }
                                                        } else {
                                                            return;
                                                        }

                                                    } else { //consumer apk Absent
                                                        // erase the remaining shared preferences of this dummy
                                                        String path = prefsInstallChecker.getString(bPackageName
                                                                + "_filepath",
                                                                "emtpy");
                                                        Log.d("BManagerConnectionService", "consumer apk absent, remove " + bPackageName
                                                                + " from dummy_apk_installed preference, path = "
                                                                + path);
                                                        Log.d("BManagerConnectionService", "Is this case really exist??");

                                                        SharedPreferences.Editor editor = prefsInstallChecker
                                                                .edit();
                                                        // This is the same object as set_update, not a copy,
                                                        // so the removal also shapes what later iterations
                                                        // write back.
                                                        Set<String> set = set_update;
                                                        set.remove(bPackageName);
                                                        editor.putStringSet("packageName", set);
                                                        editor.remove(bPackageName);
                                                        editor.remove(bPackageName
                                                                + "_filepath");
                                                        editor.remove(bPackageName
                                                                + "_isNew");
                                                        editor.remove(bPackageName
                                                                + "_master_app_name");
                                                        editor.remove(bPackageName
                                                                + "_master_app_packagename");
                                                        editor.remove(bPackageName
                                                                + "+_master_app_deeplink");
                                                        editor.commit();
                                                    }
                                                }
                                            }
                                        } catch (PackageManager.NameNotFoundException e) {
                                            e.printStackTrace();
                                            // erase the remaining shared preferences of this dummy
                                            Log.d("BManagerConnectionService", "dummy apk uninstalled before install watch-side apk, do nothing");

                                            SharedPreferences.Editor editor = prefsInstallChecker.edit();

                                            Set<String> set = set_update;
                                            set.remove(bPackageName);
                                            editor.putStringSet("packageName", set);
                                            editor.remove(bPackageName);
                                            editor.remove(hPackageName);
                                            editor.remove(bPackageName
                                                    + "_filepath");
                                            editor.remove(bPackageName
                                                    + "_isNew");
                                            editor.remove(bPackageName
                                                    + "_master_app_name");
                                            editor.remove(bPackageName
                                                    + "_master_app_packagename");
                                            editor.remove(bPackageName
                                                    + "+_master_app_deeplink");

                                            editor.commit();
                                        } finally {
                                            if (isRegisteredApk) {
                                                String[] files = null;
                                                    AssetManager assetManager = mApkResources
                                                        .getAssets();
                                                try {
                                                    files = assetManager.list("");
                                                } catch (IOException e) {
                                                    e.printStackTrace();
                                                }

                                                if (files != null) {
                                                    String fileName = null;
                                                    InputStream inputStream = null;
                                                    Log.d("", "files.length = " + files.length);
                                                    for (int cnt = 0; cnt < files.length; cnt++) {
                                                        if (files[cnt].contains(".apk")) {
                                                            fileName = files[cnt];
                                                            Log.d(
                                                                    "", "get " + fileName
                                                                            + " from dummy");

                                                            break;
                                                        }
                                                    }

                                                    if (fileName != null) { //consumer apk exist
                                                        FileOutputStream fos = null;
                                                        File dir = new File(
                                                            Environment
                                                                    .getExternalStorageDirectory()
                                                                    .getAbsolutePath()
                                                                    + "/Gear");
                                                        if (dir.exists() || dir.mkdir()) {
                                                            File fout = new File(dir + File.separator + fileName);
                                                            try {
                                                                inputStream = assetManager.open(fileName);
                                                                int size = inputStream.available();
                                                                if (size > 0) {
                                                                    byte[] data = new byte[size];
                                                                    inputStream.read(data);
                                                                    fos = new FileOutputStream(fout);
                                                                    fos.write(data);
                                                                    if (fos != null) {
                                                                        fos.close();
                                                                    }
                                                                }
                                                            } catch (IOException e) {
                                                                e.printStackTrace();
                                                            } finally {
                                                                if (fout.exists()) {
                                                                    Log.d("BManagerConnectionService", "sap connected, try to install " + bPackageName + " on watch");
                                                                    mBackendService.wappsInstallApkRequest(bPackageName, dir + File.separator + fileName, 2);
                                                                    mBackendService.sendFiletoRemotepeer(dir + File.separator + fileName);
                                                                }

                                                                if (inputStream != null) {
                                                                    try {
                                                                        inputStream.close();
                                                                    } catch (IOException e) {
                                                                        e.printStackTrace();
                                                                    }
                                                                }

                                                            }
                                                        } else {
                                                            return;
                                                        }

                                                    } else { //consumer apk Absent
                                                        // erase the remaining shared preferences of this dummy
                                                        String path = prefsInstallChecker.getString(bPackageName
                                                                + "_filepath",
                                                                "emtpy");
                                                        Log.d("BManagerConnectionService", "consumer apk absent, remove " + bPackageName
                                                                + " from dummy_apk_installed preference, path = "
                                                                + path);
                                                        Log.d("BManagerConnectionService", "Is this case really exist??");

                                                        SharedPreferences.Editor editor = prefsInstallChecker
                                                                .edit();

                                                        Set<String> set = set_update;
                                                        set.remove(bPackageName);
                                                        editor.putStringSet("packageName", set);
                                                        editor.remove(bPackageName);
                                                        editor.remove(bPackageName
                                                                + "_filepath");
                                                        editor.remove(bPackageName
                                                                + "_isNew");
                                                        editor.remove(bPackageName
                                                                + "_master_app_name");
                                                        editor.remove(bPackageName
                                                                + "_master_app_packagename");
                                                        editor.remove(bPackageName
                                                                + "+_master_app_deeplink");
                                                        editor.commit();
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }


                                SharedPreferences prefsUninstallChecker = activity.getSharedPreferences("bside_uninstall_finish_checker",
                                        0);
                                // Each package waiting in the uninstall queue is requested again
                                // (type 4) on every such connection. The entries are not removed
                                // here.
                                Set<String> uninstallset = prefsUninstallChecker.getStringSet("packageName",
                                        new HashSet<String>());
                                int count = uninstallset.size();
                                Log.d("BManagerConnectionService", "check reserved uninstallation count = " + count);
                                if (count > 0) {
                                    iterator = uninstallset.iterator();
                                    while (iterator.hasNext()) {
                                        String pkgName = iterator.next();
                                        Log.d("BManagerConnectionService", "sap connected, try to uninstall " + pkgName + " from watch");
                                        mBackendService.wappsUnIstallApkRequest(4, pkgName);
                                    }
                                }

                            } else {
                                Log.d("BManagerConnectionService", "clock list or wapp list xml file does not exsist, request initial data from watch");
                                mBackendService.sendGetInitialDataRequest();
                            }
                        }
                    }

                break;

                case 12:
                    // This handles devices that are not compatible: the accessory channel is
                    // disconnected first, and then the alert is shown from the application
                    // context.
                    activity.connectionManager("android.accessory.channel.request.action.DISCONNECT", false);
                    String noti = "These devices are not compatible. Please try to connect devices with same sales code.";
                    Utilities.showServiceAlertDialog(activity.getApplicationContext(), noti, "empty");
                break;
                case 13:
                    Log.d("BManagerConnectionService", "MESSAGE_RECHECK_FIRST_CONNECT isSendFirstConnection : "+ isSendFirstConnection);
                // This resends once. Message 13 does not schedule itself again, so there is at
                // most one retry per channel connection.
                if (isSendFirstConnection) {
                        mBackendService.sendIsInitialedWatch();
                }
                break;
                default:
                break;
            }
        }
    }

    /**
     * Class for clients to access.
     */
    public class LocalServiceBinder extends Binder {
        /**
         * Bound clients get the running service instance itself, not a proxy.
         */
        public BManagerConnectionService getService() {
            return BManagerConnectionService.this;
        }
    }

}
