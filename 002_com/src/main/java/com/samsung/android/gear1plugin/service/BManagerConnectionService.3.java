package com.samsung.android.gear1plugin.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;
import com.samsung.android.gear1plugin.UnknownSourceInstallDialog;
import com.samsung.android.gear1plugin.clocks.ClocksUninstall;
import com.samsung.android.gear1plugin.packagecontroller.OnstatusReturned;
import com.samsung.android.gear1plugin.packagecontroller.PackageController;
import com.samsung.android.gear1plugin.watchapps.WatchAppsUninstall;
import com.samsung.android.managerprovider.backend.ManagerProviderService;
import com.samsung.android.sdk.accessory.SA;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Set;

public class BManagerConnectionService extends Service implements ServiceConnection, ManagerProviderService.ManagerServiceReceiver {

    private SA mSamsungAccessory = null;
    private static PackageController mPackageController = null;
    private static Handler mServiceHandler = null;
    public static boolean isContext = false;
    private Notification mNoti;
    public static ManagerProviderService mBackendService = null;
    public static boolean isSAChannelConnected = false;
    private String WmanagerConnected;
    private int WmanagerSafety;
    private int nSafety;
    private int nSafety_cam;
    private static LinkedList<String> mInstallPendingAppList = new LinkedList<String>();
    private final IBinder mBinder;
    private final ContentObserver connectedWearableContentObserver;

    @Override
    public IBinder onBind(Intent intent) {
        Log.d("TAG", "onBind.. isSAChannelConnected = " + isSAChannelConnected + " mServiceHandler = " + mServiceHandler);
        return mBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d("BManagerConnectionService", "G1G2switch::Gear1Plugin onCreate() BManagerConnectionService");
        Log.d("BManagerConnectionService", "onCreate");
        isContext = true;

        telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        AccessorySDKinitialize();

        doBindServiceToProviderService();

        IntentFilter acfilter = new IntentFilter(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
        acfilter.addAction(BluetoothDevice.ACTION_FOUND);
        acfilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        acfilter.addAction(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED);
        acfilter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        acfilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        acfilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        registerReceiver(mBTReceiver, acfilter);

        IntentFilter ukfilter = new IntentFilter();
        ukfilter.addAction("com.samsung.android.gear1plugin.unknownsource_result");
        registerReceiver(mUnknownSourceResultReceiver, ukfilter);

        IntentFilter pkgfilter = new IntentFilter();
        pkgfilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        pkgfilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        pkgfilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        pkgfilter.addDataScheme("package");
        registerReceiver(mPackageBroadcastReciver, pkgfilter);

        IntentFilter timeDateLocalefilter = new IntentFilter();
        timeDateLocalefilter.addAction(Intent.ACTION_DATE_CHANGED);
        timeDateLocalefilter.addAction(Intent.ACTION_TIME_CHANGED);
        timeDateLocalefilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        timeDateLocalefilter.addAction(Intent.ACTION_LOCALE_CHANGED);
        registerReceiver(mTimeDateLocaleBroadcastReceiver, timeDateLocalefilter);

        IntentFilter safetyfilter = new IntentFilter();
        safetyfilter.addAction("com.sec.android.app.safetyassurance.settings.SEND_B_OPTION_INFO");
        registerReceiver(mSafetyBroadcastReceiver, safetyfilter);

        IntentFilter shortcutfilter = new IntentFilter();
        shortcutfilter.addAction("com.sec.android.app.shortcutclock.WATCH_SHORTCUT_SETTINGINFO");
        registerReceiver(mShortcutBroadcastReceiver, shortcutfilter);

        IntentFilter disconnectGear1Filter = new IntentFilter();
        disconnectGear1Filter.addAction("com.samsung.android.hostmanager.app.action.DISCONNECT_WEARABLE");
        registerReceiver(mDisconnectGear1Receiver, disconnectGear1Filter);

        IntentFilter pluginChangefilter = new IntentFilter();
        pluginChangefilter.addAction("com.samsung.android.plugin.ACTION_PLUGIN_CHANGE_NOTI");
        registerReceiver(mPluginChangeReceiver, pluginChangefilter);

        mBTAdapter = BluetoothAdapter.getDefaultAdapter();
        mBTAdapter.getProfileProxy(BManagerConnectionService.this, mProfileListener, BluetoothProfile.HEADSET);
        telephonyManager.listen(callStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        try {
            mPackageController = new PackageController(getApplicationContext());
            mPackageController.SetOnStatusReturned(new OnstatusReturned() {
                public void packageInstalled(String packageName, int returnCode) {
                }

                public void packageUninstalled(String packageName, int returnCode) { //uninstall dummy apk package name.
                    Log.d("BManagerConnectionService", "packageUninstalled() silent uninstaled H.apk, package name = " + packageName + ", returnCode =" + returnCode);
                    isContext = true;
                    if (returnCode != 1) {
                        Log.d("BManagerConnectionService", "is this case exist??");
                    } else {

                        SharedPreferences sp;
                        SharedPreferences.Editor editor;
                        SharedPreferences sp1;
                        String opBpackageName = null;

                        sp = getSharedPreferences("installed_clock_app", 0);
                        editor = sp.edit();
                        String bPackageName = sp.getString(packageName, "empty");
                        Log.d("BManagerConnectionService", "pref_log packageUninstalled() edit pref installed_clock_app " + bPackageName);
                        if (bPackageName.equals("empty")) {
                            sp = getSharedPreferences("installed_wapp_app", 0);
                            editor = sp.edit();
                            bPackageName = sp.getString(packageName, "empty");
                            Log.d("BManagerConnectionService", "pref_log packageUninstalled() edit pref installed_wapp_app " + bPackageName);
                            if (!bPackageName.equals("empty")) {
                                opBpackageName = bPackageName;
                                editor.remove(packageName);
                                editor.remove(bPackageName);
                                String opMasterPackageName = sp.getString(bPackageName + "_master_app_packagename", "empty");
                                if (!opMasterPackageName.equals("empty")) {
                                    editor.remove(bPackageName + "_master_app_name");
                                    editor.remove(bPackageName + "_slave_app_name");
                                    editor.remove(bPackageName + "_master_app_packagename");
                                    editor.remove(opMasterPackageName + "_consumer_packagename");
                                }
                                editor.commit();
                            }
                        } else {
                            opBpackageName = bPackageName;
                            editor.remove(packageName);
                            editor.remove(bPackageName);

                            String opMasterPackageName = sp.getString(bPackageName + "_master_app_packagename", "empty");
                            if (!opMasterPackageName.equals("empty")) {
                                editor.remove(bPackageName + "_master_app_name");
                                editor.remove(bPackageName + "_slave_app_name");
                                editor.remove(bPackageName + "_master_app_packagename");
                                editor.remove(opMasterPackageName + "_consumer_packagename");
                            }
                            editor.commit();
                        }
                        sp1 = getSharedPreferences("uninstall_from_where", Context.MODE_PRIVATE);
                        editor = sp1.edit();
                        int fromwhere = sp1.getInt(opBpackageName, 0);
                        editor.remove(opBpackageName);
                        editor.commit();
                        if (fromwhere == 1) {
                            SharedPreferences prefs = getSharedPreferences("bside_uninstall_finish_checker", Context.MODE_PRIVATE);
                            Set<String> uninstallPackageNames = prefs.getStringSet("packageName", new HashSet<String>());
                            boolean bSapDisconnected = false;
                            for (String name : uninstallPackageNames) {
                                if (name.equals(opBpackageName)) {
                                    bSapDisconnected = true;
                                    try {
                                        mBackendService.uninstallAppSaveXML(1, opBpackageName, true);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    Log.d("BManagerConnectionService", "uninstall " + opBpackageName + " failed due to connection lost, watch app will be uninstalled when next connection established");
                                    if (mBackendService.mClockUninstallResultReceiver != null) {
                                        Log.d("BManagerConnectionService", "uninstall clock failed due to sap diconneted");
                                        mBackendService.mClockUninstallResultReceiver.onClockUninstallResultReceived(opBpackageName, 3);
                                    }
                                    break;
                                }
                            }

                            if (!bSapDisconnected) {
                                ClocksUninstall.mClockUninstalling = false;
                                if (mBackendService.mClockUninstallResultReceiver != null) {
                                    Log.d("BManagerConnectionService", "uninstall clock succeed");
                                    mBackendService.mClockUninstallResultReceiver.onClockUninstallResultReceived(opBpackageName, 1);
                                }
                            }
                        } else if (fromwhere == 2) {
                            SharedPreferences prefs = getSharedPreferences("bside_uninstall_finish_checker", Context.MODE_PRIVATE);
                            Set<String> uninstallPackageNames = prefs.getStringSet("packageName", new HashSet<String>());
                            boolean bSapDisconnected = false;
                            for (String name : uninstallPackageNames) {
                                if (name.equals(opBpackageName)) {
                                    bSapDisconnected = true;
                                    try {
                                        mBackendService.uninstallAppSaveXML(2, opBpackageName, false);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    Log.d("BManagerConnectionService", "uninstall " + opBpackageName + " failed due to connection lost, watch app will be uninstalled when next connection established");
                                    if (mBackendService.mWappsUninstallResultReceiver != null) {
                                        Log.d("BManagerConnectionService", "uninstall wapp failed duto sap diconneted");
                                        mBackendService.mWappsUninstallResultReceiver.onWappsUninstallResultReceived(opBpackageName, 3);
                                    }
                                    break;
                                }
                            }

                            if (!bSapDisconnected) {
                                WatchAppsUninstall.mWappUninstalling = false;
                                if (mBackendService.mWappsUninstallResultReceiver != null) {
                                    Log.d("BManagerConnectionService", "uninstall wapp succeed");
                                    mBackendService.mWappsUninstallResultReceiver.onWappsUninstallResultReceived(opBpackageName, 1);
                                }
                            }
                        } else {
                            Log.d("BManagerConnectionService", "packageUninstalled(), case1: uninstall dummy apk if installing watch-side apk failed due to sap connection lost" +
                                    "case2: installing canceled by user via samsungapp, so uninstall dummy apk");

                        }
                    }
                }
            });
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }

        getApplicationContext().getContentResolver().registerContentObserver(Settings.System.getUriFor(Settings.System.AUTO_TIME), true, contentObserver);
        getApplicationContext().getContentResolver().registerContentObserver(Settings.System.getUriFor(Settings.System.AUTO_TIME_ZONE), true, timezoneContentObserver);
        getApplicationContext().getContentResolver().registerContentObserver(Settings.System.getUriFor(Settings.System.TIME_12_24), true, time1224ContentObserver);
        getApplicationContext().getContentResolver().registerContentObserver(Settings.System.getUriFor(Settings.System.DATE_FORMAT), true, dateFormatContentObserver);

        WmanagerConnected = Settings.System.getString(getApplicationContext().getContentResolver(), "wmanager_connected");
        Settings.System.putString(getContentResolver(), "wmanager_connected", "0");
        Log.d("BManagerConnectionService", "onCreate WmanagerConnected : " + WmanagerConnected);

        WmanagerSafety = Settings.System.getInt(getApplicationContext().getContentResolver(), "wmanager_safety", 0);

        Settings.System.putInt(getContentResolver(), "wmanager_safety", 0);
        Settings.System.getInt(getContentResolver(), "db_motion_support", 0);

        nSafety = Settings.System.getInt(getApplicationContext().getContentResolver(), "safety_enable", 0);
        nSafety_cam = Settings.System.getInt(getApplicationContext().getContentResolver(), "safety_cam_disable", 0);
        Log.d("BManagerConnectionService", "onCreate WmanagerConnected : " + WmanagerSafety);
        registerConnectedWearableContentObserver(getApplicationContext());
    }

    private void registerConnectedWearableContentObserver(Context context) {
        android.util.Log.d("CrossConnection", "registerConnectedWearableContentObserver");
        if (context != null) {
            context.getContentResolver().registerContentObserver(
                    Settings.System.getUriFor(
                            "connected_wearable"), true,
                    connectedWearableContentObserver);
        }
    }

    private TelephonyManager telephonyManager;

    private void toastPopup(String st) {
        Toast.makeText(getBaseContext(), st, Toast.LENGTH_LONG).show();
    }

    PhoneStateListener callStateListener;

    private BluetoothAdapter mBTAdapter;

    final BroadcastReceiver mUnknownSourceResultReceiver;

    private final BroadcastReceiver mPackageBroadcastReciver;

    private BluetoothHeadset mBluetoothHeadset;
    private BluetoothProfile.ServiceListener mProfileListener;

    private final BroadcastReceiver mBTReceiver;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d("BManagerConnectionService", "onStartCommand isSAChannelConnected= " + isSAChannelConnected);
        if (isSAChannelConnected) {
            return START_STICKY;
        } else {
            return START_STICKY;
        }
    }

    private final BroadcastReceiver mDisconnectGear1Receiver;

    private final BroadcastReceiver mPluginChangeReceiver;

    @Override
    public void onDestroy() {
        Log.d("BManagerConnectionService", "G1G2switch::Gear1Plugin onDestroy() BManagerConnectionService.");
        connectionCancel();
        doUnbindService();
        unregisterReceiver(mUnknownSourceResultReceiver);
        unregisterReceiver(mPackageBroadcastReciver);
        unregisterReceiver(mBTReceiver);
        unregisterReceiver(mTimeDateLocaleBroadcastReceiver);
        unregisterReceiver(mSafetyBroadcastReceiver);
        unregisterReceiver(mShortcutBroadcastReceiver);
        unregisterReceiver(mDisconnectGear1Receiver);
        unregisterReceiver(mPluginChangeReceiver);
        mBTAdapter.closeProfileProxy(BluetoothProfile.HEADSET, mBluetoothHeadset);

        getApplicationContext().getContentResolver().unregisterContentObserver(contentObserver);
        getApplicationContext().getContentResolver().unregisterContentObserver(timezoneContentObserver);
        getApplicationContext().getContentResolver().unregisterContentObserver(time1224ContentObserver);
        getApplicationContext().getContentResolver().unregisterContentObserver(dateFormatContentObserver);
        if (telephonyManager != null) {
            telephonyManager.listen(callStateListener, PhoneStateListener.LISTEN_NONE);
        }
        telephonyManager = null;
        callStateListener = null;
        mNoti = null;
        getContentResolver().unregisterContentObserver(connectedWearableContentObserver);
        super.onDestroy();
    }

    private ContentObserver contentObserver;
    private ContentObserver timezoneContentObserver;
    private ContentObserver dateFormatContentObserver;
    private ContentObserver time1224ContentObserver;

    private void AccessorySDKinitialize() {

        boolean iret = false;
        String error = "";

        if (mSamsungAccessory == null) {
            mSamsungAccessory = new SA();

            try {
                mSamsungAccessory.initialize(getApplicationContext());
                iret = true;
            } catch (Exception e1) {
                Toast.makeText(getApplicationContext(), e1.toString(), Toast.LENGTH_LONG).show();
                e1.printStackTrace();
                mSamsungAccessory = null;
                iret = false;
                error = e1.toString();
            }

            if (iret) {
                Log.d("BManagerConnectionService", "Accessory SDK " + mSamsungAccessory.getVersionCode() + " " + mSamsungAccessory.getVersionName());
            } else {
                Log.d("BManagerConnectionService", "SDK initialize error + " + error);
            }
        } else {
            Log.d("BManagerConnectionService", "SDK already initialized");
        }
    }

    private final BroadcastReceiver mTimeDateLocaleBroadcastReceiver;

    private final BroadcastReceiver mSafetyBroadcastReceiver;

    private final BroadcastReceiver mShortcutBroadcastReceiver;

    private void showUnknownSourceDialog(String PackageName) {
        String packageName = PackageName;
        if (packageName == null) {
            Log.e("BManagerConnectionService", "launchDialogActivity : PackageName is null. Can't launch DialogActivity");
            return;
        }

        Log.i("BManagerConnectionService", "launchDialogActivity : PackageName : " + packageName);
        Bundle bun = new Bundle();
        bun.putString("h_packageName", packageName);

        Intent popupIntent = new Intent(getApplicationContext(), UnknownSourceInstallDialog.class);
        popupIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        popupIntent.putExtras(bun);

        PendingIntent pie = PendingIntent.getActivity(getApplicationContext(), 0, popupIntent, PendingIntent.FLAG_ONE_SHOT);

        try {
            pie.send();
        } catch (PendingIntent.CanceledException e1) {
            e1.printStackTrace();
        }

    }

    public int getInstallPendingAppSize() {
        return mInstallPendingAppList.size();
    }

    public String getInstallPendingApp() {
        return mInstallPendingAppList.peek();
    }
}
