/*
 * Responds to package broadcasts for the watch manager. When the host manager package has its data
 * cleared, it deletes every device registry record, waits two seconds and broadcasts
 * HOST_DATA_CLEARED. When a package is added, it sends a package-information request broadcast to
 * that package, and if the added package is the host manager, it starts the host manager service
 * using the setup wizard activity as context. A plugin answers with a send-package-information
 * broadcast. That answer is stored in the app registry under SetupWizardWelcomeActivity.deviceId,
 * after which most plugins get a stealth-mode activity and the setup wizard is closed.
 */
package com.samsung.android.app.watchmanager.uhm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.samsung.android.app.watchmanager.HostManagerInterface;
import com.samsung.android.app.watchmanager.setupwizard.SetupWizardWelcomeActivity;
import com.samsung.android.uhm.framework.appregistry.RegistryDbManagerWithProvider;
import com.samsung.android.uhm.framework.appregistry.data.AppRegistryData;
import com.samsung.android.uhm.framework.appregistry.data.DeviceRegistryData;

import java.util.Collections;
import java.util.List;

public class InstalledReceiver extends BroadcastReceiver {
    private static final String TAG = "InstallReceiver";

    /**
     * Asks the package manager for the package info. Any exception thrown by the lookup, not only
     * name-not-found, counts as the package being absent.
     */
    public boolean isExistPackage(Context context, String packagename) {
        // Without a context the package is assumed to exist
        boolean bExist = true;
        if (context != null) {
            try {
                context.getPackageManager().getPackageInfo(packagename, PackageManager.GET_META_DATA);
            } catch (PackageManager.NameNotFoundException ne) {
                bExist = false;
            } catch (Exception e) {
                bExist = false;
            }
        }
        return bExist;
    }

    /**
     * Returns true only when the context is non-null and the host manager package is installed. In
     * that case it starts the service by action name, limited to that package, and then
     * initialises the HostManagerInterface singleton with the same context.
     */
    public boolean startHostManager(Context context) {
        String HostManagerPackageName = "com.samsung.android.hostmanager";
        String accessConnectionClassName = "com.samsung.android.hostmanager.service.IUHostManager";
        boolean bStart = false;
        if (context != null) {

            if (isExistPackage(context, HostManagerPackageName) == false) {
                Log.d(TAG, "CM::HostManager is not exist!");
            } else {
                Intent connectionService = new Intent(
                        accessConnectionClassName);
                // Restricting the intent to the host manager package keeps the action from
                // resolving to a service in any other package.
                connectionService.setPackage(HostManagerPackageName);
                context.startService(connectionService);

                HostManagerInterface.getInstance().init(context);
                bStart = true;
            }
        }
        return bStart;
    }

    /**
     * Shared registry accessor used by the plugin-information branch; the data-cleared branch
     * builds its own instance instead.
     */
    RegistryDbManagerWithProvider provider = new RegistryDbManagerWithProvider();

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null)
            return;
        String action = intent.getAction();

        if (action == null) {
            return;
        }

        if (action.equals(Intent.ACTION_PACKAGE_DATA_CLEARED)) {
            String data = null;
            String datapackageName = intent.getDataString();

            if (datapackageName != null) {
                // The data string has the form scheme:name, so everything after the first colon is
                // taken as the package name; for example, package:com.example.app yields
                // com.example.app.
                data = datapackageName.substring(datapackageName.indexOf(":") + 1);
            }

            Log.d(TAG, "data::====================================");
            Log.d(TAG, "data: data cleared " + data);
            Log.d(TAG, "data::====================================");

            if (data != null && data.equals("com.samsung.android.hostmanager")) {
                Log.d(TAG, "data cleared : " + data);
                RegistryDbManagerWithProvider prov = new RegistryDbManagerWithProvider();
                List<DeviceRegistryData> listForDeviceRemove = prov
                        .queryAllDeviceRegistryData(context
                                .getApplicationContext());

                // Deletion, the two-second wait and the HOST_DATA_CLEARED broadcast happen only
                // when records existed; an empty registry sends nothing.
                if (!listForDeviceRemove.isEmpty()) {
                    Collections.reverse(listForDeviceRemove);
                    prov.deleteAllDeviceRegistryData(context
                            .getApplicationContext());

                    try {
                        Thread.sleep(2000);
                    } catch (InterruptedException ie) {
                        ie.printStackTrace();
                    }

                    Intent bReceiverIntent = new Intent();
                    bReceiverIntent
                            .setAction("com.samsung.android.action.HOST_DATA_CLEARED");
                    context.getApplicationContext()
                            .sendBroadcast(bReceiverIntent);
                }
            }
        }

        if (action.equals(Intent.ACTION_PACKAGE_ADDED)) {
            Intent fwdintent;
            String packgaeAdded = new String();
            Log.i("InstalledReceiver", "onReceive called " + action);
            Log.i("InstalledReceiver", "onReceive called " + intent.getData().toString());
            // This request action is later restricted to the added package, so only that package
            // can receive it.
            fwdintent = new Intent("com.samsung.uhm.request.package.information");
            if (action.equals(Intent.ACTION_PACKAGE_ADDED)) {
                packgaeAdded = intent.getData().toString();
                // Strips the scheme the same way as the data-cleared branch, leaving only the
                // package name for setPackage and the comparison below.
                packgaeAdded = packgaeAdded.substring(packgaeAdded
                        .indexOf(":") + 1);
                fwdintent.setPackage(packgaeAdded);
            }

            if (action.equals(Intent.ACTION_PACKAGE_ADDED) && packgaeAdded.equals("com.samsung.android.hostmanager")) {
                Log.d(TAG, "CM::HostManager is Changed, bind to HostManager from UHM!");
                SetupWizardWelcomeActivity mSetupWizardWelcomeActivity = SetupWizardWelcomeActivity.getInstance();
                // The setup wizard singleton serves as the context; if no instance exists,
                // startHostManager gets null, starts nothing and returns false.
                boolean bStart = startHostManager(mSetupWizardWelcomeActivity);
                if (bStart) {
                    Log.d(TAG, "CM::HostManager is Changed, binding success!");
                }
            }

            // Reach the added package even if it is in stopped state
            fwdintent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
            context.sendBroadcast(fwdintent);
        } else if (action.equals("com.samsung.uhm.send.package.information")) {
            // Both extras must be present; a broadcast missing either one is ignored entirely.
            if (intent.hasExtra("package_name") && intent.hasExtra("application_name")) {
                String plugIn = intent.getStringExtra("package_name");
                // Yields "NA" when the plugin is not installed, and that value is stored as the
                // version if a new record is added.
                String  versionName = getVersionNameForPackage(context, plugIn);
                Log.i("InstallReceiver", "onReceive called PLUGIN_APK_INFORMATION: "
                        + plugIn + " App name : " + intent.getStringExtra("application_name"));

                List<AppRegistryData> temp = provider.queryAppRegistryData( new AppRegistryData(plugIn),context);
                // An existing record only has its device id replaced; name and version are not
                // refreshed. A failed update (a count of zero or less) is logged but does not stop
                // the stealth-mode launch.
                if(temp!=null && !temp.isEmpty()){
                    temp.get(0).deviceId = SetupWizardWelcomeActivity.deviceId;
                    int output = provider.updateAppRegistryData(temp.get(0), context);
                    if (output <= 0)
                        Log.e("InstallReceiver", "not able to update plugin information !! for package :" + plugIn);
                }else{
                    Object ret =
                            provider.addAppRegistryData(new AppRegistryData(plugIn,
                                    intent.getStringExtra("application_name"), versionName, SetupWizardWelcomeActivity.deviceId), context);

                    // A null result from the add ends handling here, so an unregistered plugin is
                    // never launched.
                    if (ret == null) {
                        Log.e("InstallReceiver", "Not able to register plugin with App registry");
                        return;
                    }
                }

                // Two plugin packages are excluded. Every other plugin gets an activity started in
                // a fresh task carrying the device id, and the setup wizard activity is then
                // finished if it exists.
                if(!"com.samsung.android.gear2plugin".equals(plugIn) && !"com.samsung.android.gear1plugin".equals(plugIn)) {
                    Intent newtent = new Intent("com.samsung.uhm.action.STEALTH_MODE");
                    newtent.setPackage(plugIn);
                    // NEW_TASK is required because a broadcast receiver's context has no activity
                    // task to start into.
                    newtent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    newtent.putExtra("deviceid", SetupWizardWelcomeActivity.deviceId);
                    context.startActivity(newtent);
                    SetupWizardWelcomeActivity instance = SetupWizardWelcomeActivity.getInstance();
                    if (instance != null) {
                        instance.finish();
                    }
                }
            }
        }
    }

    /**
     * Returns the versionName from the package info, or "NA" when the package manager cannot find
     * the package.
     */
    public static String getVersionNameForPackage(Context context, String pkg) {
        PackageInfo pInfo = null;
        try {
            pInfo = context.getPackageManager().getPackageInfo(pkg, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return pInfo != null ? pInfo.versionName : "NA";
    }
}
