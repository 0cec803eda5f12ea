/*
 * Keeps the notification app lists held by the NotificationManager singleton in step with package
 * installs and removals. On an add, the clock package goes to the alert list under the name alarm.
 * Any other package goes to the normal list when checkNormalNotification accepts it, or else to
 * the more list if it has a launcher intent, is not excluded and is not already listed. Each
 * branch saves the changed list back and calls Utils.notifyListUpdated. On a removal that is not
 * part of an update, the package is taken out of the more, normal or alert list, stopping at the
 * first hit. Removing the watch manager package can also clear the stored connected-wearable
 * settings.
 */
package com.samsung.android.hostmanager.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.util.Log;

import com.samsung.android.hostmanager.aidl.NotificationApp;

import java.util.ArrayList;

public class PackageReceiver extends BroadcastReceiver {
    private final String TAG = "HMPackageReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null)
        {
            return;
        }
        
        String action = intent.getAction();
        
        Log.d(TAG, "onReceive:" + action);
        
        ArrayList<NotificationApp> listApp = null;
       
        NotificationManager nManager = NotificationManager.getInstance();
        // listApp stays null when the manager or its more list is missing, which sends every
        // action to the error branch below, including the removal handling.
        if(nManager != null && nManager.getMoreNotiAppList() != null){
        	listApp = nManager.getMoreNotiAppList();
        }

        if (listApp == null) {
        	Log.e(TAG,"App list is empty, we can not handle this case");
        }
        else if (action != null && action.equals(Intent.ACTION_PACKAGE_ADDED)) {
            Uri packageUri = intent.getData();
            if (packageUri == null) {
            	return;
            }
            // For package: URIs the scheme-specific part is the bare package name.
            String packageName = packageUri.getSchemeSpecificPart();
            Log.d(TAG, "ACTION_PACKAGE_ADDED = " + packageName);
            
            PackageManager mPm = context.getPackageManager();
            
            ApplicationInfo mAppInfo;
            try {
                // Flags 0 asks for no extra data; if the package can't be found, handling stops
                // here and no list changes.
                mAppInfo = mPm.getApplicationInfo(packageName, 0);
            } catch (PackageManager.NameNotFoundException e) {
            	Log.e(TAG, "Unable to get package Info");
                e.printStackTrace();
                return;
            }
            
            String pkg = mAppInfo.packageName;
            String label = mAppInfo.loadLabel(mPm).toString();
            
            Log.d(TAG,"pkg [" + pkg + "], label [" + label + "]");

            // The new entry's enabled flag comes from Utils.isDefaultOnPackage.
            boolean set = Utils.isDefaultOnPackage(pkg);
            
            NotificationApp item = new NotificationApp(pkg, label, 25, set);
            
            // The clock package is stored under the pseudo-package name alarm, with a localised
            // label when one is found, so removal must look it up as alarm and not by the real
            // package name.
            if ("com.sec.android.app.clockpackage".equals(pkg)) {
            	// Add Alarm
            	if (nManager != null) {
            		String lableAlarm = Utils.getLocaleApplicationLabel(context, "alarm");
            		if(lableAlarm != null){
                		item.setLabel(lableAlarm);
                	}
            		item.setPackageName("alarm");
            		ArrayList<NotificationApp> listAlertNotifications = nManager.getAlertNotiAppList();
            		nManager.addToList(listAlertNotifications, item);
            		nManager.setAlertNotificationsAppList(listAlertNotifications);
                    Utils.notifyListUpdated(context);
            	}
            }
            // Add into Normal Notification list
            else if (nManager.checkNormalNotification(nManager.getNormalNotiAppList(), item, true)) {
                        // Once the app is in the normal list it is taken out of the more list, and
                        // so is any master app named in its manifest, so it does not sit in both
                        // lists.
                        Log.d(TAG, "added to normal notification list");
                    	nManager.setNormalNotificationsAppList(nManager.getNormalNotiAppList());
                    	removeFromMoreNotification(pkg);
                        String masterAppPackageName = Utils.hasMasterAppInManifest(context, pkg);
                        if(masterAppPackageName != null){
                        	removeFromMoreNotification(masterAppPackageName);
                        }
                        Utils.notifyListUpdated(context);
            }
            // Add into Manually Add list
            else if (Utils.hasLauncherIntent(context, packageName)) {
                // Reached only when the app has a launcher intent; an app with none is put in no
                // list.
                if(Utils.isExcludeApp(item)){
                	Log.e(TAG, "app is exlclude app");
                }else{
                	// Duplicate guard: a package already in the more list is left untouched and
                	// nothing is saved.
                	NotificationApp noti = Utils.isExistApp(listApp, item.getPackageName());
                    if (noti != null) {
                        Log.d(TAG, "NOT added");
                    } else {
                    	if(nManager!=null){
                    		nManager.addToList(listApp, item);
                        	Log.d(TAG, "added to more notification list");
                        	nManager.setMoreNotificationsAppList(listApp);
                        	// Mirrors the normal branch: the app is taken out of the normal list
                        	// so it stays in one list only.
                        	removeFromNormalNotification(pkg);
                            Utils.notifyListUpdated(context);
                    	}
                    }
                }
            }

        } else if (action != null && action.equals(Intent.ACTION_PACKAGE_REMOVED)) {
            Uri packageUri = intent.getData();
            if (packageUri == null) {
            	return;
            }
            String packageName = packageUri.getSchemeSpecificPart();
            // A removal that is part of an update carries EXTRA_REPLACING true and is skipped,
            // because an ADDED broadcast for the same package follows.
            if (isReplacing(intent)) {
            	Log.e(TAG, "This package will be replaced = " + packageName);
                return;
            }
            Log.d(TAG, "ACTION_PACKAGE_REMOVED = " + packageName);
            boolean res = false;
            // Lists are tried in the order more, then normal; restore on the manager runs only
            // when the hit was in the normal list.
            res = removeFromMoreNotification(packageName);
            if (!res) {
            	res = removeFromNormalNotification(packageName);
            	if(res){
            		nManager.restore();
            	}
            }
        	// The clock app was stored as alarm, so its alert entry is removed under that name,
        	// and only if neither earlier list held it.
        	if(!res && "com.sec.android.app.clockpackage".equals(packageName)) {
        		res = removeFromAlertNotification("alarm");
            }
            
            if(res)
            	Utils.notifyListUpdated(context);
            
        	Log.d("CrossConnection", "Package removed : " + packageName);

        	// Matched ignoring case; both settings are set to empty only when the stored
        	// connected_wearable value is non-empty and contains the checked substring.
        	if ("com.samsung.android.app.watchmanager".equalsIgnoreCase(packageName)) {
        		String connected_wearable = Settings.System.getString(context.getContentResolver(), "connected_wearable");

        		if (connected_wearable != null && connected_wearable.length() > 0) {
        			if (connected_wearable.contains("Gear")) {
        				Log.d("CrossConnection","Gear Manager removed. Write null");
        				Settings.System.putString(context.getContentResolver(), "connected_wearable", "");
        				Settings.System.putString(context.getContentResolver(), "connteced_wearable_id", "");
        			}
        		}
        	}
        }
    }

    /**
     * Each remove helper writes the list back through the manager only when an entry was actually
     * removed, and returns that as its result.
     */
    private boolean removeFromMoreNotification(String packageName) {
        ArrayList<NotificationApp> morenotifications = NotificationManager.getInstance().getMoreNotiAppList();
        boolean res = false;
        if (morenotifications != null) {
            res = removeFromList(morenotifications, packageName);
            if (res) {
            	NotificationManager.getInstance().setMoreNotificationsAppList(morenotifications);
            }
        }
        return res;
    }
    
    private boolean removeFromNormalNotification(String packageName) {
        ArrayList<NotificationApp> normalnotifications = NotificationManager.getInstance().getNormalNotiAppList();
        boolean res = false;
        if (normalnotifications != null) {
            res = removeFromList(normalnotifications, packageName);
            if (res) {
                NotificationManager.getInstance().setNormalNotificationsAppList(normalnotifications);
            }
        }
        return res;
    }

    private boolean removeFromAlertNotification(String packageName) {
    	ArrayList<NotificationApp> alertsnotifications = NotificationManager.getInstance().getAlertNotiAppList();
        boolean res = false;
        if (alertsnotifications != null) {
            res = removeFromList(alertsnotifications, packageName);
            if (res) {
                NotificationManager.getInstance().setAlertNotificationsAppList(alertsnotifications);
            }
        }
        return res;
    }

    /**
     * Removes only the first entry whose package name matches exactly. Breaking right after remove
     * keeps the for-each from advancing its iterator over the changed list.
     */
    private boolean removeFromList(ArrayList<NotificationApp> notifications, String packageName) {
        boolean res = false;
        for (NotificationApp app : notifications) {
            if (app.getPackageName().equals(packageName)) {
            	notifications.remove(app);
                res = true;
                Log.d(TAG, "removed [" + packageName + "]");
                break;
            }
        }
        return res;
    }

    /**
     * A missing extra counts as not replacing, the same as an explicit false.
     */
    private boolean isReplacing(Intent intent) {
        boolean res = false;
        if (intent.hasExtra(Intent.EXTRA_REPLACING) &&
                (intent.getBooleanExtra(Intent.EXTRA_REPLACING, false) == true)) {
        	Log.e(TAG,"this package will be replased, skip this package");
            res = true;
        }
        return res;
    }
}
