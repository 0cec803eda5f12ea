/*
 * Static lookups that the notification lists are built from: fixed ids and packages of the
 * built-in sources, package lists that turn an app on by default or keep it out, permission and
 * manifest meta-data checks against the package manager, and the two broadcasts sent after a list
 * or an app name changes. Built-in names such as call or messages stand for the phone apps in
 * DEFAULT_APP_PACKAGES, and the label and install checks resolve them through that map before
 * asking the package manager.
 */
package com.samsung.android.hostmanager.notification;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Bundle;

import com.samsung.android.hostmanager.aidl.NotificationApp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Helpers of the notification lists: which apps may send notifications to the watch, under which
 * id and label, and the broadcasts that tell the apps a list changed.
 */
public final class Utils {
    /**
     * Both broadcasts carry only an action, with no extras and no target package, so every
     * receiver registered for them gets them.
     */
    private static final String ACTION_NOTIFICATION_LIST_UPDATE = "android.intent.hostmanager.action.NOTIFICATION_LIST_UPDATE";
    private static final String ACTION_NOTIFICATION_APP_NAME_UPDATE = "android.intent.hostmanager.action.NOTIFICATION_APP_NAME_UPDATE";
    /** An app asks for normal notifications with this permission. */
    private static final String PERMISSION_ENABLE_NOTIFICATION = "com.samsung.wmanager.ENABLE_NOTIFICATION";
    /** Manifest meta-data of an app: its master (phone) app and its notification size limit. */
    private static final String META_MASTER_APP_PACKAGENAME = "master_app_packagename";
    private static final String META_NOTIFICATION_MAX_BYTE = "notification_max_byte";

    /**
     * Ids of the built-in notification sources (the names the asset lists use) and of the apps
     * the watch knows by id; other apps get a hashed id.
     */
    private static final HashMap<String, Integer> PREDEFINED_APP_IDS = new HashMap<String, Integer>();
    static {
        // Keys are either source names or package names, and getPredefinedAppId looks up both
        // kinds in this one map.
        PREDEFINED_APP_IDS.put("call", 1);
        PREDEFINED_APP_IDS.put("missedcall", 2);
        PREDEFINED_APP_IDS.put("messages", 3);
        PREDEFINED_APP_IDS.put("email", 4);
        PREDEFINED_APP_IDS.put("alarm", 5);
        PREDEFINED_APP_IDS.put("schedule", 6);
        PREDEFINED_APP_IDS.put("voicemail", 7);
        PREDEFINED_APP_IDS.put("com.sec.android.GeoLookout", 8);
    }

    /** Built-in sources by name, with the package that must be installed for each. */
    private static final HashMap<String, String> DEFAULT_APP_PACKAGES = new HashMap<String, String>();
    static {
        // Three sources share the phone app, so its label and its install state stand for all
        // three.
        DEFAULT_APP_PACKAGES.put("call", "com.android.phone");
        DEFAULT_APP_PACKAGES.put("missedcall", "com.android.phone");
        DEFAULT_APP_PACKAGES.put("voicemail", "com.android.phone");
        DEFAULT_APP_PACKAGES.put("messages", "com.android.mms");
        DEFAULT_APP_PACKAGES.put("email", "com.android.email");
        DEFAULT_APP_PACKAGES.put("alarm", "com.sec.android.app.clockpackage");
        DEFAULT_APP_PACKAGES.put("schedule", "com.android.calendar");
    }

    /** Apps whose notifications are on from the start. */
    private static final List<String> DEFAULT_ON_PACKAGES = Arrays.asList(
            "com.android.mms", "com.android.email", "com.android.calendar", "com.android.phone");

    /** Apps never offered in the lists: the manager apps themselves and system tools. */
    private static final List<String> EXCLUDE_APPS = Arrays.asList(
            "com.samsung.android.hostmanager", "com.samsung.android.gear1plugin", "com.samsung.android.gear2plugin",
            "com.samsung.android.app.watchmanager", "com.sec.keystringscreen", "com.android.development");

    /** Apps that have their own (alert) entry and so stay out of the normal list. */
    private static final List<String> EXCLUDE_NORMAL_APPS = Arrays.asList(
            "com.android.phone", "com.android.mms", "com.android.email", "com.android.calendar",
            "com.sec.android.app.clockpackage");

    private Utils() {
    }

    public static boolean isSamsungDevice() {
        // Compares the manufacturer without regard to case, so any capitalisation matches.
        return "samsung".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /**
     * The fixed id of a built-in source or known app, or null when it has none.
     */
    public static Integer getPredefinedAppId(Context context, String pack) {
        // Only the map decides: a package missing from it gives null, whatever is installed.
        return PREDEFINED_APP_IDS.get(pack);
    }

    public static boolean isDefaultOnPackage(String pkg) {
        return DEFAULT_ON_PACKAGES.contains(pkg);
    }

    public static boolean isExcludeApp(NotificationApp app) {
        // Package names are compared exactly; a null package name matches nothing.
        return EXCLUDE_APPS.contains(app.getPackageName());
    }

    public static boolean isExcludeNormalApp(NotificationApp app) {
        // Excluded apps count too, so every app that isExcludeApp rejects is also out of the
        // normal list.
        return isExcludeApp(app) || EXCLUDE_NORMAL_APPS.contains(app.getPackageName());
    }

    /**
     * True when the app asks for the watch's notifications with the ENABLE_NOTIFICATION permission.
     */
    public static boolean isEligibleForNormalNotification(Context context, String pack) {
        try {
            // GET_PERMISSIONS fills requestedPermissions, which stays null for an app that
            // requests none; hence the null check below.
            PackageInfo info = context.getPackageManager().getPackageInfo(pack, PackageManager.GET_PERMISSIONS);
            if (info.requestedPermissions != null) {
                for (String p : info.requestedPermissions) {
                    // The match ignores case; a package that is not installed ends in the catch
                    // and gives false.
                    if (PERMISSION_ENABLE_NOTIFICATION.equalsIgnoreCase(p)) {
                        return true;
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        return false;
    }

    private static Bundle getMetaData(Context context, String pack) {
        try {
            // metaData is null when the app declares none, and a missing package also gives null,
            // so callers see both cases the same way.
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(pack, PackageManager.GET_META_DATA);
            return info.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * The package of the app's master (phone-side) app as its manifest names it, or null.
     */
    public static String hasMasterAppInManifest(Context context, String pack) {
        Bundle meta = getMetaData(context, pack);
        return meta != null ? meta.getString(META_MASTER_APP_PACKAGENAME) : null;
    }

    /**
     * The notification size limit the app's manifest gives, or -1 when it gives none.
     */
    public static int hasNotificationMaxByteInManifest(Context context, String pack) {
        Bundle meta = getMetaData(context, pack);
        // getInt falls back to -1 when the key is absent, and also when the value is stored with a
        // type other than integer.
        return meta != null ? meta.getInt(META_NOTIFICATION_MAX_BYTE, -1) : -1;
    }

    /**
     * The installed packages that ask for normal notifications (see isEligibleForNormalNotification).
     */
    public static List<PackageInfo> getListOfApplicableAppsForNormalNotifications(Context context) {
        List<PackageInfo> result = new ArrayList<PackageInfo>();
        // A package is kept when its requested permissions contain the permission string exactly,
        // with case counting.
        for (PackageInfo info : context.getPackageManager().getInstalledPackages(PackageManager.GET_PERMISSIONS)) {
            if (info.requestedPermissions != null
                    && Arrays.asList(info.requestedPermissions).contains(PERMISSION_ENABLE_NOTIFICATION)) {
                result.add(info);
            }
        }
        return result;
    }

    /**
     * The apps with a launcher entry.
     */
    public static List<ResolveInfo> getListOfApplicableApps(Context context) {
        Intent appListIntent = new Intent(Intent.ACTION_MAIN, null);
        appListIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        // There is one ResolveInfo per launcher activity, so an app with two launcher activities
        // appears twice.
        return context.getPackageManager().queryIntentActivities(appListIntent, 0);
    }

    public static boolean hasLauncherIntent(Context context, String pack) {
        // getLaunchIntentForPackage gives null for a package that is not installed or has no
        // launcher activity.
        return context.getPackageManager().getLaunchIntentForPackage(pack) != null;
    }

    /**
     * The entry of the list for the package, or null.
     */
    public static NotificationApp isExistApp(ArrayList<NotificationApp> listApp, String packageName) {
        // A null list or a null name gives null; if the list has duplicates, the first entry wins.
        if (listApp != null && packageName != null) {
            for (NotificationApp app : listApp) {
                if (packageName.equals(app.getPackageName())) {
                    return app;
                }
            }
        }
        return null;
    }

    /**
     * The label in the current locale of an installed app (for a built-in source, of the app behind
     * it), or null when it is not installed.
     */
    public static String getLocaleApplicationLabel(Context context, String name) {
        // Example: "messages" looks up the label of com.android.mms; a name missing from the map
        // is taken as a package name.
        String pack = DEFAULT_APP_PACKAGES.containsKey(name) ? DEFAULT_APP_PACKAGES.get(name) : name;
        try {
            PackageManager pm = context.getPackageManager();
            return pm.getApplicationLabel(pm.getApplicationInfo(pack, 0)).toString();
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * True when the app behind a built-in source (or the named package) is installed.
     */
    public static boolean isInstalledDefaultApp(Context context, String name) {
        // Resolves names as getLocaleApplicationLabel does, so "missedcall" is true exactly when
        // com.android.phone is installed.
        String pack = DEFAULT_APP_PACKAGES.containsKey(name) ? DEFAULT_APP_PACKAGES.get(name) : name;
        try {
            context.getPackageManager().getApplicationInfo(pack, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void notifyListUpdated(Context context) {
        context.sendBroadcast(new Intent(ACTION_NOTIFICATION_LIST_UPDATE));
    }

    public static void notifyAppNameUpdated(Context context) {
        context.sendBroadcast(new Intent(ACTION_NOTIFICATION_APP_NAME_UPDATE));
    }

    /**
     * Reads a comma-separated list of numbers ("0,2,3,1"); null or empty text gives an empty array.
     */
    public static int[] parseComponents(String text) {
        if (text == null || text.trim().length() == 0) {
            return new int[0];
        }
        // split drops trailing empty parts, so "1,2," gives {1,2}; an inner empty part, as in
        // "1,,2", or any part that is not a number throws NumberFormatException.
        String[] parts = text.split(",");
        int[] values = new int[parts.length];
        for (int i = 0; i < parts.length; i++) {
            // Each part is trimmed, so "0, 2 ,3" gives {0,2,3}.
            values[i] = Integer.parseInt(parts[i].trim());
        }
        return values;
    }
}
