/*
 * Handles package added and removed broadcasts, deciding per package whether to install, reinstall
 * or uninstall companion packages through the package-local PackageManager singleton. The package
 * name is matched case-insensitively against GlobalConst.providerPkgNames and
 * GlobalConst.pkgNames, and several SharedPreferences files map packages to install sources and to
 * linked master or consumer packages. Removing an essential provider puts it on the reinstall
 * list, and adding it back takes it off, with start and complete broadcasts around the pair. A
 * second stage then requests a wearable status sync via ICHostManager unless an early return fired
 * or the "finished" flag in "preapkinstall" is false.
 */
package com.samsung.android.hostmanager.pm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.provider.Settings;
import android.util.Log;

import com.samsung.android.hostmanager.GlobalConst;
import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.service.ICHostManager;

/**
 * App install and uninstall listener Class File.
 *
 */
public class HMPackageBroadcastReceiver extends BroadcastReceiver {

    private static final String TAG = HMPackageBroadcastReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null intent, action or package name only logs. Each valid ADDED or REMOVED broadcast
        // passes through two separate if-chains, the decision chain first and then the sync chain
        // at the end, so an early return in the first also skips the sync.
        if (intent != null) {
            String action = intent.getAction();

            Uri intentUri = intent.getData();
            String hPackageName = null;

            Log.d(TAG, "onReceive()-->" + action);
            if (intentUri != null) {
                // Package broadcasts carry a data URI of the form package:<name>, so the
                // scheme-specific part is the bare package name.
                hPackageName = intentUri.getSchemeSpecificPart();
            }

            if (action != null && hPackageName != null) {
                if (action.equals(Intent.ACTION_PACKAGE_ADDED)) {
                    // check required Provider is installed.
                    boolean isExistingProvider = false;
                    // A provider match means a known provider was added back, so no consumer
                    // install is needed and the reinstall-complete branch below runs instead.
                    for (String pack : GlobalConst.providerPkgNames) {
                        if (hPackageName.equalsIgnoreCase(pack)) {
                            Log.d(TAG, "No need to install consumer.");
                            isExistingProvider = true;
                            break;
                        }
                    }

                    if (!isExistingProvider) {
                        boolean isEssentialPackage = false;
                        // Essential packages get no install action here and only reach the sync
                        // stage.
                        for (String pack : GlobalConst.pkgNames) {
                            if (hPackageName.equalsIgnoreCase(pack)) {
                                Log.d(TAG, "Essential Package is installed, name: " + hPackageName);
                                isEssentialPackage = true;
                                break;
                            }
                        }

                        if (!isEssentialPackage) {
                            SharedPreferences gearStoreSigPrefs =
                                    context.getSharedPreferences("gearStore_wgtInApk_signature_path",
                                            Context.MODE_PRIVATE);
                            // The signature file stores two entries per package: a boolean under
                            // the name itself and the path under name + "_signPath", with "" when
                            // no path was stored.
                            boolean fromGearStore = gearStoreSigPrefs.getBoolean(hPackageName, false);
                            String sigPath = gearStoreSigPrefs.getString(hPackageName + "_signPath", "");

                            if (fromGearStore) {
                                Log.d(TAG, "Provider installed from gear store, packageName: " + hPackageName);
                                // Returning here skips the sync stage at the end, unlike the other
                                // added-package paths.
                                PackageManager.getInstance().installAppWithSignature("", hPackageName, 1, sigPath);
                                return;
                            } else {
                                SharedPreferences prefsinstallchecker =
                                        context.getSharedPreferences("prepared_install_from_samsungapps",
                                                Context.MODE_PRIVATE);
                                // The flag is one-shot: a flagged package skips installApp and its
                                // entry is removed, so a later add of the same package goes to
                                // installApp. For example, with the flag true for package p, the
                                // first add only clears it and the second add calls
                                // installApp(null, p, 2).
                                boolean fromSamsungApps = prefsinstallchecker.getBoolean(hPackageName, false);
                                if (!fromSamsungApps) {
                                    PackageManager.getInstance().installApp(null, hPackageName, 2);
                                } else {
                                    SharedPreferences.Editor editor = prefsinstallchecker.edit();
                                    editor.remove(hPackageName);
                                    editor.commit();
                                }
                            }
                        }
                    } else {
                        PackageManager pm = PackageManager.getInstance();
                        if (pm != null) {
                            // Clears the entry made by putInReinstallList when this provider was
                            // removed, which closes the reinstall cycle.
                            pm.removeFromReinstallList(hPackageName);
                        } else {
                            Log.d(TAG, "PackageManager instance is null.");
                        }

                        Log.d(TAG, "Essential Provider app was reinstalled successfully.");

                        Intent reinstallIntent = new Intent();
                        reinstallIntent.setAction("com.samsung.android.gear2plugin.ACTION_PROVIDER_REINSTALL_COMPLETE");
                        // The complete broadcast goes out even when the PackageManager instance is
                        // null.
                        context.sendBroadcast(reinstallIntent);
                    }
                } else if (action.equals(Intent.ACTION_PACKAGE_REMOVED)) {
                    // EXTRA_REPLACING is true when the removal is part of an update. Returning
                    // skips both stages, so updating a package triggers neither reinstall,
                    // uninstall nor sync.
                    boolean forReplacing = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
                    Log.i(TAG, "forReplacing = " + forReplacing + ", intent = " + intent);
                    if (forReplacing) {
                        return;
                    }

                    boolean isPluginPackage = false;
                    for (String pack : GlobalConst.pkgNames) {
                        if (hPackageName.equalsIgnoreCase(pack)) {
                            Log.d(TAG, "There is no need to reinstall, name: " + hPackageName);
                            isPluginPackage = true;
                            break;
                        }
                    }

                    // Removing the host package stores -2 under "UHMVersion" in system settings
                    // and returns before any other removal handling or the sync stage. The match
                    // is case-insensitive.
                    if (hPackageName.equalsIgnoreCase("com.samsung.android.app.watchmanager")) {
                        boolean isWritten = Settings.System.putInt(HMApplication.getAppContext().getContentResolver(),
                                "UHMVersion", -2);
                        Log.d(TAG, "set the UHMVersion to settings : isWritten=" + isWritten);
                        return;
                    }

                    if (!isPluginPackage) {
                        boolean isEssentialProvider = false;

                        // An empty package name skips the provider match, which leaves
                        // isEssentialProvider false.
                        if (!hPackageName.isEmpty()) {
                            Log.d(TAG, "android.intent.action.PACKAGE_REMOVED" + " packagename = " + hPackageName);
                            Log.d(TAG, "android.intent.action.PACKAGE_REMOVED" + " isEmpty = " + hPackageName.isEmpty());
                            for (String pack : GlobalConst.providerPkgNames) {
                                if (hPackageName.equalsIgnoreCase(pack)) {
                                    // if uhm_block_reinstall == 1 , plugin app don't reinstall the essential provider app
                                    int reinstallBlocked = 0;
                                    // A value of 1 in the "uhm_block_reinstall" system setting
                                    // aborts all handling, including the sync stage. The default 0
                                    // applies when the setting is absent.
                                    reinstallBlocked = Settings.System.getInt(HMApplication.getAppContext().getContentResolver(),
                                            "uhm_block_reinstall", 0);
                                    if (reinstallBlocked == 1) {
                                        return;
                                    }

                                    isEssentialProvider = true;
                                    Log.d(TAG, "Essential provider is uninstalled: " + hPackageName);

                                    PackageManager pm = PackageManager.getInstance();
                                    if (pm != null) {
                                        // Looks for the provider's APK inside the host package.
                                        // Null means there is no copy to reinstall from, so only a
                                        // log is written, but isEssentialProvider stays true and
                                        // still keeps the uninstall and master-app steps below
                                        // from running.
                                        String providerPath = pm.getChildAPKPathFromApp("com.samsung.android.app.watchmanager",
                                                hPackageName);
                                        if (providerPath != null) {
                                            Log.d(TAG, "Provider app needs to be reinstalled.");

                                            // This entry is paired with removeFromReinstallList in
                                            // the added branch, and the same path rides on the
                                            // start broadcast as "appPath".
                                            pm.putInReinstallList(hPackageName, providerPath);

                                            Intent reinstallIntent = new Intent();
                                            reinstallIntent.setAction("com.samsung.android.gear2plugin.ACTION_PROVIDER_REINSTALL_START");
                                            reinstallIntent.putExtra("appPath", providerPath);
                                            context.sendBroadcast(reinstallIntent);
                                        } else {
                                            Log.d(TAG, hPackageName + ": apk not found in UHM assets folder, can't reinstall it.");
                                        }
                                    } else {
                                        Log.d(TAG, "PackageManager instance is null.");
                                    }

                                    // Stops at the first matching provider name.
                                    break;
                                }
                            }
                        }

                        String bPackageName = null;
                        SharedPreferences prefsInstalledClock =
                                context.getSharedPreferences("installed_clock_app", Context.MODE_PRIVATE);
                        SharedPreferences prefsInstalledWapp =
                                context.getSharedPreferences("installed_wapp_app", Context.MODE_PRIVATE);

                        // Both files are keyed by the removed package and use "empty" as the
                        // not-found value, and the clock file wins when both hold an entry. For
                        // example, no clock entry and a wapp entry "x" give bPackageName "x",
                        // while no entry in either file leaves it null.
                        String clockBpackageName = prefsInstalledClock.getString(hPackageName, "empty");
                        String wappBpackageName = prefsInstalledWapp.getString(hPackageName, "empty");

                        if (!clockBpackageName.equals("empty")) {
                            bPackageName = clockBpackageName;
                        } else if (!wappBpackageName.equals("empty")) {
                            bPackageName = wappBpackageName;
                        }

                        // True when neither file lists the removed package, so it is treated as a
                        // possible master app whose consumer is looked up below. False routes it
                        // to the consumer uninstall step.
                        boolean isMasterApp = bPackageName == null;

                        if ((!isMasterApp) && (!isEssentialProvider)) {
                            // uninstallApp with mode 0 runs only when
                            // handleIfUninstallFromGearManager returns false, and essential
                            // providers never reach this step.
                            boolean consumerUninstalled = PackageManager.getInstance().handleIfUninstallFromGearManager(hPackageName);
                            if (!consumerUninstalled) {
                                Log.d(TAG, "uninstalling consumer apk... " + hPackageName);
                                PackageManager.getInstance().uninstallApp(null, hPackageName, 0);
                            }
                        }

                        if (isMasterApp && (!isEssentialProvider)) {
                            // The master lookup reads name + "_consumer_packagename" from the
                            // clock file first and the wapp file second, then reads that
                            // consumer's "_master_app_name" and "_slave_app_name" entries from the
                            // same file.
                            String consumerPackageName = prefsInstalledClock.getString(hPackageName + "_consumer_packagename", "empty");

                            String masterAppName = null;
                            String bAppName = "empty";

                            if (!consumerPackageName.equals("empty")) {
                                Log.d(TAG, "master app of clock unisntalled");
                                Log.d(TAG, "consumerPackageName = " + consumerPackageName);
                                masterAppName = prefsInstalledClock.getString(consumerPackageName + "_master_app_name", "empty");
                                bAppName = prefsInstalledClock.getString(consumerPackageName + "_slave_app_name", "empty");
                            } else {
                                String consumerPackageName1 = prefsInstalledWapp.getString(hPackageName + "_consumer_packagename", "empty");
                                Log.d(TAG, "hPackageName = " + hPackageName + ",consumerPackageName = " + consumerPackageName1);
                                if (!consumerPackageName1.equals("empty")) {
                                    Log.d(TAG, "master app of wapp uninstalled");
                                    Log.d(TAG, "consumerPackageName = " + consumerPackageName1);
                                    masterAppName = prefsInstalledWapp.getString(consumerPackageName1 + "_master_app_name", "empty");
                                    bAppName = prefsInstalledWapp.getString(consumerPackageName1 + "_slave_app_name", "empty");
                                    Log.d(TAG, "masterAppName : " + masterAppName + ", bAppName : " + bAppName);
                                }
                            }

                            Log.d(TAG, "Master app uninstalled, masterAppName: " + masterAppName);
                            // masterAppName stays null only when neither file holds a consumer
                            // entry. If a consumer is found but its master name is missing, the
                            // string "empty" is non-null and the notification is still sent with
                            // it.
                            if (masterAppName != null) {
                                Log.d(TAG, "Master app uninstalled, show notification");
                                Log.d(TAG, "master app uninstalled");
                                // bAppName falls back to "empty" when its entry is missing, so the
                                // receiver may get that value as the installed app name.
                                Intent masterAppIntent = new Intent("com.samsung.android.gear2plugin.ACTION_MASTER_APP_UNINSTALLED_NOTI");
                                masterAppIntent.putExtra("masterAppName", masterAppName);
                                masterAppIntent.putExtra("installedAppName", bAppName);

                                context.sendBroadcast(masterAppIntent);
                            }
                        }
                    } else {
                        Log.d(TAG, "Host Manager or plugins uninstalled, do nothing.");
                    }
                } else if (action.equals(Intent.ACTION_PACKAGE_REPLACED)) {
                    // nothing to do
                }
                if (action.equals(Intent.ACTION_PACKAGE_ADDED)) {
                    SharedPreferences sp = context.getSharedPreferences("preapkinstall", Context.MODE_PRIVATE);
                    // "finished" defaults to true, so the sync runs unless false was stored under
                    // that key in "preapkinstall".
                    boolean finished = sp.getBoolean("finished", true);
                    if (finished) {  // apk is installed
                        Log.d(TAG, "dbg::onReceive:: " + hPackageName + " is installed..! " + "I request to sync...");
                        // Without the provider service no sync can be requested, so a note is
                        // stored under "timestamp" in the "timestamp" preferences instead.
                        if (ICHostManager.getInstance().mHMProviderService != null) {
                            ICHostManager.getInstance().mHMProviderService.requestGetWearableStatus("sync");
                        } else {
                            Log.e(TAG, "dbg:: mHMProviderService is null by some reason. can not request");
                            SharedPreferences prefs = context.getSharedPreferences("timestamp", Context.MODE_PRIVATE);
                            SharedPreferences.Editor ed = prefs.edit();
                            ed.putString("timestamp", "apk installed when there is no connection.");
                            ed.commit();
                        }
                    }
                } else if (action.equals(Intent.ACTION_PACKAGE_REMOVED)) {
                    if (hPackageName.equals("com.samsung.android.app.watchmanager")) {
                        Log.e(TAG, "dbg::onReceive::uhm is deleting. I'm gonna ignore this.");
                        SharedPreferences sp = context.getSharedPreferences("preapkinstall", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sp.edit();
                        editor.putBoolean("finished", false);
                        editor.commit();
                    }
                    SharedPreferences sp = context.getSharedPreferences("preapkinstall", Context.MODE_PRIVATE);
                    boolean finished = sp.getBoolean("finished", true);
                    if (finished) {  // apk is removed
                        Log.d(TAG, "dbg::onReceive:: " + hPackageName + " is deleted..! " + "I request to sync...");
                        if (ICHostManager.getInstance().mHMProviderService != null) {
                            ICHostManager.getInstance().mHMProviderService.requestGetWearableStatus("sync");
                        } else {
                            Log.e(TAG, "dbg:: mHMProviderService is null by some reason. can not request");
                            SharedPreferences prefs = context.getSharedPreferences("timestamp", Context.MODE_PRIVATE);
                            SharedPreferences.Editor ed = prefs.edit();
                            ed.putString("timestamp", "apk removed when there is no connection.");
                            ed.commit();
                        }
                    }
                }
            } else {
                Log.d(TAG, "Invalid intent received.");
            }
        } else {
            Log.d(TAG, "Intent is null.");
        }
    }

}
