/*
 * Keeps the app list held by the notification manager, and one cached icon file per package, in
 * step with package install, update and uninstall broadcasts. onReceive takes the list from the
 * application-wide manager and changes that list object in place. On a fresh install, the package
 * is run through the Utils checks before it is appended and its icon cached. On an update, only
 * the cached icon is rewritten. On an uninstall, the matching entry and its icon are dropped.
 * After any path that does not return early, setList hands the same list back to the manager and
 * broadcasts an update intent.
 */
package com.samsung.android.gear1plugin.morenotification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.samsung.android.gear1plugin.GearManagerApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

public class PackageReceiver extends BroadcastReceiver {
    private final String TAG = "PackageReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Holds the action string but is used only for logging; the branches below read
        // intent.getAction() again.
        String uid = intent.getAction();
        Log.d(TAG, "onReceive:" + uid);

        MoreNotificationManager nManager = GearManagerApplication.getNotificationManager();

        ArrayList<AppInfo> listApp = null;
        if (nManager != null && nManager.getAppList() != null) {
            listApp = nManager.getAppList();
        }

        // With no manager or no list, nothing changes and setList is skipped, so no update
        // broadcast is sent.
        if (listApp == null) {
            Log.e(TAG, "App list is empty, we can not handle this case");
        } else {
            if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
                // A replaced package only gets its cached icon refreshed
                String packageName = intent.getData().getSchemeSpecificPart();
                // An ADDED broadcast with the replacing extra set is an app update: the list entry
                // is kept and only the cached icon is refreshed.
                if (isReplacing(intent)) {
                    Log.e(TAG, "This package will be replaced = " + packageName);
                    ApplicationInfo applicationInfo = null;
                    try {
                        applicationInfo = context.getPackageManager().getApplicationInfo(packageName, 0);
                    } catch (PackageManager.NameNotFoundException e1) {
                        Log.e(TAG, "Unable to get package Info");
                        e1.printStackTrace();
                        return;
                    }
                    // The old file must be deleted first, because saveAppIconByPackageName writes
                    // only when no file exists; otherwise the old icon would stay cached.
                    removeAppIcon(applicationInfo.packageName);
                    saveAppIconByPackageName(context, applicationInfo);
                    // Returns before setList, so an update sends no list update broadcast.
                    return;
                } else {
                    Log.d(TAG, "ACTION_PACKAGE_ADDED = " + packageName);
                    // Packages with no launcher entry are dropped, as are packages that request
                    // the enable-notification permission and excluded packages; none of these
                    // enter the list.
                    if (!Utils.hasLauncherIntent(context, packageName)) {
                        Log.e(TAG, "There is no LAUNCHER Intent for installed package");
                        return;
                    }
                    if (Utils.hasEnableNotificationPermission(context, packageName)) {
                        Log.e(TAG, "It has Enable Notification permission, skip.");
                        return;
                    }
                    PackageManager pm = context.getPackageManager();
                    ApplicationInfo applicationInfo = null;
                    try {
                        applicationInfo = pm.getApplicationInfo(packageName, 0);
                    } catch (PackageManager.NameNotFoundException e) {
                        Log.e(TAG, "Unable to get package Info");
                        e.printStackTrace();
                        return;
                    }

                    String pkg = applicationInfo.packageName;
                    String label = applicationInfo.loadLabel(pm).toString();
                    Log.d(TAG, "pkg [" + pkg + "], label [" + label + "]");

                    AppInfo app = new AppInfo(pkg, label, false);

                    if (Utils.isExcludeApp(app)) {
                        Log.e(TAG, "app is exlclude app");
                        return;
                    }
                    // The lookup ignores case, so a package already listed is neither added again
                    // nor has its icon rewritten; setList still runs.
                    AppInfo original = Utils.isExistApp(listApp, app);
                    if (original != null) {
                        Log.d(TAG, "NOT added");
                    } else {
                        listApp.add(app);
                        Log.d(TAG, "added");

                        saveAppIconByPackageName(context, applicationInfo);
                    }
                }
            } else if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)) {
                // Skip the replacing case
                String packageName = intent.getData().getSchemeSpecificPart();
                // A REMOVED broadcast with replacing set is the first half of an update; the ADDED
                // broadcast that follows refreshes the icon, so the entry is kept here.
                if (isReplacing(intent)) {
                    Log.e(TAG, "This package will be replaced = " + packageName);
                    return;
                }

                String pkg = packageName;
                Log.d(TAG, "ACTION_PACKAGE_REMOVED = " + packageName);

                // Removing inside the for-each is only valid because break follows at once;
                // continuing the loop would throw ConcurrentModificationException. This match is
                // case-sensitive, unlike isExistApp.
                for (AppInfo app : listApp) {
                    if (app.getPackage().equals(pkg)) {
                        listApp.remove(app);
                        Log.d(TAG, "removed");
                        removeAppIcon(pkg);
                        break;
                    }
                }
            }

            // Any other action also reaches this point, with the list unchanged.
            setList(context, listApp);
        }
    }

    /**
     * True only when EXTRA_REPLACING is present and true; a missing extra counts as a plain
     * install or removal.
     */
    private boolean isReplacing(Intent intent) {
        boolean res = false;
        if (intent.hasExtra(Intent.EXTRA_REPLACING)) {
            if (intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
                Log.e(TAG, "this package will be replased, skip this package");
                res = true;
            }
        }
        return res;
    }

    /**
     * Stores the list with the flag false, then broadcasts the update intent even when no manager
     * was found.
     */
    private void setList(Context context, ArrayList<AppInfo> listApp) {
        MoreNotificationManager nManager = GearManagerApplication.getNotificationManager();
        if (nManager != null) {
            nManager.setAppList(listApp, false);
            Log.d(TAG, "list is updated");
        }

        Log.d(TAG, "send update activity list Intent");
        Utils.sendUpdateListIntent(context);
    }

    /**
     * Writes the icon as a PNG at the path from getAppIconNameByPackageName, but only when no file
     * exists there yet; the bitmap exists only for the file, so it is recycled after saving.
     */
    private void saveAppIconByPackageName(Context context, ApplicationInfo applicationInfo) {
        String filename = Utils.getAppIconNameByPackageName(applicationInfo.packageName);
        File f = new File(filename);
        if (!f.exists()) {
            Drawable appIcon = applicationInfo.loadIcon(context.getPackageManager());
            if (appIcon != null) {
                Bitmap bitmap = Utils.convertDrawableToBitmap(appIcon);
                Utils.saveBitmapToFile(bitmap, filename);
                bitmap.recycle();
                Log.d(TAG, "image is chached");
            } else {
                Log.i(TAG, "appIcon is null");
            }
        }
    }

    /**
     * Deletes the cached icon for pkg if one exists; when there is no file, nothing is done.
     */
    private void removeAppIcon(String pkg) {

        String filename = Utils.getAppIconNameByPackageName(pkg);
        File f = new File(filename);
        if (f.exists()) {
            if (f.delete()) {
            }
        }

    }
}
