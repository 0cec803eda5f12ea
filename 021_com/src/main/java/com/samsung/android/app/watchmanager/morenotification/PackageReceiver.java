/*
 * Keeps the shared app list and the on-disk icon cache in step with package installs and removals.
 * onReceive reads the list from the application's MoreNotificationManager and edits that same
 * object in place for ACTION_PACKAGE_ADDED or ACTION_PACKAGE_REMOVED. It then passes the list to
 * setList, which stores it and broadcasts an update-list intent. New launchable apps that are not
 * on the exclude list and do not request the enable-notification permission are appended, and
 * their icon is saved; removed apps are dropped along with their icon. Replacement events only
 * refresh the icon on add and are ignored on remove, and neither of them reaches setList.
 */
package com.samsung.android.app.watchmanager.morenotification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.samsung.android.app.watchmanager.GearManagerApplication;

import java.io.File;
import java.util.ArrayList;
import com.samsung.android.gear1plugin.morenotification.AppInfo;

public class PackageReceiver extends BroadcastReceiver {
    private final String TAG = "PackageReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        Log.d(TAG, "onReceive:" + action);

        ArrayList<AppInfo> listApp = null;
        MoreNotificationManager nManager = GearManagerApplication.getNotificationManager();
        // When there is no manager or no list yet, every action is dropped here, so nothing is
        // cached or broadcast.
        if (nManager != null && nManager.getAppList() != null) {
            listApp = nManager.getAppList();
        }

        if(listApp == null) {
            Log.e(TAG,"App list is empty, we can not handle this case");
            return;
        }

        if(intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
            // The package name is the data URI's scheme-specific part; for example,
            // "package:com.example.app" gives "com.example.app".
            String addedPackage = intent.getData().getSchemeSpecificPart();

            // An app update arrives as REMOVED and then ADDED, both flagged as replacing. The
            // removal branch keeps the entry, and this branch only swaps the icon.
            if(isReplacing(intent)){
                // replaced package: refresh its cached icon and stop here
                Log.e(TAG, "This package will be replaced = " + addedPackage);
                ApplicationInfo appInfo;

                // If the package cannot be found, the old icon is kept and the early return skips
                // setList.
                try{
                    appInfo = context.getPackageManager().getApplicationInfo(addedPackage, 0);
                }catch (final NameNotFoundException e) {
                    Log.e(TAG,"Unable to get package Info");
                    e.printStackTrace();
                    return;
                }

                // drop the old cached icon
                removeAppIcon(appInfo.packageName);
                // store it to storage again
                saveAppIconByPackageName(context, appInfo);

                return;
            }

            Log.d(TAG, "ACTION_PACKAGE_ADDED = " + addedPackage);

            // Packages with no launcher activity are never added, whatever their permissions.
            if (Utils.hasLauncherIntent(context, addedPackage) == false) {
                Log.e(TAG, "There is no LAUNCHER Intent for installed package");
                return;
            }

            // added app have enable notification permission?
            if( Utils.hasEnableNotificationPermission(context, addedPackage) ) {
                // it has permission, skip it
                Log.e(TAG, "It has Enable Notification permission, skip.");
                return;
            }

            // added app does not have enable notification permission
            final PackageManager pm = context.getPackageManager();

            ApplicationInfo appInfo;
            try{
                appInfo = pm.getApplicationInfo(addedPackage, 0);
            }catch (final NameNotFoundException e) {
                Log.e(TAG,"Unable to get package Info");
                e.printStackTrace();
                return;
            }

            String pkg = appInfo.packageName;
            // The label is loaded through the package manager and becomes the entry's display name
            // next to the package.
            String label = appInfo.loadLabel(pm).toString();
            Log.d(TAG, "pkg [" + pkg + "], label [" + label + "]");

            AppInfo app = new AppInfo(pkg, label,false);

            // Exclusion compares the package against Utils' fixed array, ignoring case.
            if(Utils.isExcludeApp(app)) {
                Log.e(TAG,"app is exlclude app");
                return;
            }

            // Duplicates are found by package, ignoring case. An existing entry leaves the list
            // unchanged, but setList still runs and broadcasts.
            AppInfo original = Utils.isExistApp(listApp,app);
            if(original != null) { // already in the list
                Log.d(TAG, "NOT added");
            }
            else {
                listApp.add(app);
                Log.d(TAG, "added");

                // store it to storage
                saveAppIconByPackageName(context, appInfo);
            }
        } else if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)) {

            String removedPackage = intent.getData().getSchemeSpecificPart();

            // Returning early keeps both the list entry and its cached icon, for the ADDED event
            // that follows.
            if(isReplacing(intent)){
                // replaced package: keep the application and its icon
                Log.e(TAG, "This package will be replaced = " + removedPackage);
                return;
            }

            Log.d(TAG, "ACTION_PACKAGE_REMOVED = " + removedPackage);
            // Only the first matching entry is removed, and here the package must match exactly,
            // case included. The loop must break right after remove, because continuing a for-each
            // over a modified ArrayList throws ConcurrentModificationException.
            for (AppInfo app : listApp) {
                if(app.getPackage().equals(removedPackage)) {
                    listApp.remove(app);
                    Log.d(TAG, "removed");

                    // we don't need to cache the application icon
                    removeAppIcon(removedPackage);
                    break;
                }
            }
        }

        // Reached for both actions, and for any other action once the list is non-null; it
        // republishes the same list object that was read at the start.
        setList(context, listApp);
    }

    /**
     * check replacing
     * @param intent
     * @return
     */
    private boolean isReplacing(Intent intent) {
        boolean res = false;

        final String REPLACING = "android.intent.extra.REPLACING";

        // The result is true only when the extra is present and set to true; an absent extra falls
        // back to false.
        if (intent.hasExtra(REPLACING) && intent.getBooleanExtra(REPLACING, false)) {
            Log.e(TAG, "this package will be replased, skip this package");
            res = true;
        }

        return res;
    }

    /**
     * set list
     * @param context
     * @param listApp
     */
    private void setList(Context context, ArrayList<AppInfo> listApp) {
        MoreNotificationManager nManager = GearManagerApplication.getNotificationManager();
        if (nManager != null) {
            // The second argument is passed as false; with no manager, nothing is stored, but the
            // update broadcast below is still sent.
            nManager.setAppList(listApp, false);
            Log.d(TAG, "list is updated");
        }

        Log.d(TAG, "send update activity list Intent");
        Utils.sendUpdateListIntent(context);
    }

    /**
     * save app icon to storage
     * @param context
     * @param appInfo
     */
    private void saveAppIconByPackageName(Context context, ApplicationInfo appInfo) {
        // The path is built from the package name under external storage; see
        // Utils.getAppIconNameByPackageName.
        String fileName = Utils.getAppIconNameByPackageName(appInfo.packageName);
        File f  = new File(fileName);

        // image file is not exist, store it
        if(!f.exists()) {
            Drawable appIcon = appInfo.loadIcon(context.getPackageManager());

            Bitmap bitmap = Utils.convertDrawableToBitmap(appIcon);
            Utils.saveBitmapToFile(bitmap, fileName);//save
            // The bitmap is only a temporary source for the PNG, so it is recycled as soon as it
            // is written.
            bitmap.recycle();
            Log.d(TAG, "image is chached");
        }
    }

    /**
     * delete cached the file
     * @param packageName
     */
    private void removeAppIcon(String packageName){
        String fileName = Utils.getAppIconNameByPackageName(packageName);
        File f  = new File(fileName);
        // A missing file is a no-op, and the result of delete is not checked.
        if(f.exists()){
            f.delete();
        }
    }
}
