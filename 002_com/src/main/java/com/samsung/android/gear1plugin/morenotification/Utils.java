/*
 * Static helpers used by the package receiver: matching apps against a list or a fixed exclusion
 * set, querying the package manager, converting icons, and reading or writing feature flags. An
 * icon travels from Drawable through convertDrawableToBitmap, then either to a PNG file at the
 * path from getAppIconNameByPackageName or to a Base64 PNG string, which convertStringToBitmap
 * turns back into a Bitmap. The flags live in two private preference files and one system setting.
 * Nothing is cached here, so every read goes back to storage.
 */
package com.samsung.android.gear1plugin.morenotification;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.provider.Settings;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class Utils {

    /**
     * Packages that are never added to the list; isExcludeApp compares ignoring case, so the case
     * of these entries does not matter.
     */
    private static String[] excludeAppArray = {

        "com.samsung.android.gear1plugin",
        "com.samsung.android.app.watchmanager",
        "com.sec.keystringscreen",
        "com.android.development",

        "com.sec.android.quickmemo",
        "com.bloomberg.android.plus",
        "com.sec.android.app.popupcalculator",
        "com.sec.android.app.camera",
        "com.android.chrome",
        "com.sec.android.app.clockpackage",
        "com.android.contacts",
        "com.android.providers.downloads.ui",
        "com.android.email",
        "com.sec.android.gallery3d",
        "com.google.android.apps.books",
        "com.google.android.play.games",
        "com.google.android.videos",
        "com.google.android.music",
        "com.google.android.gms",
        "com.samsung.groupcast",
        "com.samsung.helphub",
        "com.sec.android.app.sbrowser",
        "com.sec.knox.app.container",
        "com.google.android.apps.maps",
        "com.android.mms",
        "com.sec.android.app.music",
        "com.sec.android.app.myfiles",
        "sstream.app",
        "com.sec.android.app.shealth",
        "com.samsung.android.snote",
        "com.android.calendar",
        "com.sec.android.app.translator",
        "com.belviren.midas",
        "com.sec.everglades",
        "com.sec.pcw",
        "com.samsung.everglades.video",
        "tv.peel.samsung.app",
        "com.samsung.android.app.pinboard",
        "com.android.settings",
        "com.adsk.sketchbookhd.galaxy.oem",
        "com.samsung.android.app.episodes",
        "com.tripadvisor.tripadvisor",
        "com.sec.android.app.voicenote",
        "com.sec.android.app.voicerecorder",
        "co.kr.pluu.appinfo",
        "com.sec.android.widgetapp.diotek.smemo",
        "com.google.android.youtube",

        "com.sds.mobiledesk",
        "com.sec.android.wallet",
        "com.sec.android.widgetapp.ap.hero.accuweather",
        "jp.co.nttdocomo.carriermail",
        "com.lanretix.disasterapp",
    };

    /**
     * Launches settings activity with all installed notfication listeners
     */
    public static void launchNotificationSettingsActivity(Context context) {
        final String action;

        // The listener settings action is a literal string; if it does not match an activity on
        // the device, startActivity throws ActivityNotFoundException.
        action = "android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS";

        Intent intent = new Intent(action);
        context.startActivity(intent);
    }

    /**
     * Opens the accessibility settings screen the same way, using the Settings constant.
     */
    public static void launchAccessibilitySettingsActivity(Context context) {
        final String action;

        action = Settings.ACTION_ACCESSIBILITY_SETTINGS;

        Intent intent = new Intent(action);
        context.startActivity(intent);
    }

    /**
     * Returns the first entry whose package equals app's package ignoring case, or null; a null
     * app or a null or empty list returns null without looping. Example: an entry
     * "com.Example.App" matches "com.example.app".
     */
    public static AppInfo isExistApp(ArrayList<AppInfo> listApp, AppInfo app) {
        AppInfo result = null;
        if (app != null && listApp != null && listApp.size() > 0) {
            for (AppInfo item : listApp) {
                if (item.getPackage().equalsIgnoreCase(app.getPackage())) {
                    result = item;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * The same case-insensitive scan by bare package name, returning only whether a match exists.
     */
    public static boolean isExistAppName(ArrayList<AppInfo> listApp, String packageName) {
        boolean result = false;
        if (packageName != null && listApp != null && listApp.size() > 0) {
            for (AppInfo item : listApp) {
                if (item.getPackage().equalsIgnoreCase(packageName)) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * A linear scan over the exclusion array; app must be non-null, because getPackage is called
     * on it without a check.
     */
    public static boolean isExcludeApp(AppInfo app) {
        boolean result = false;
        for (String s : excludeAppArray) {
            if (app.getPackage().equalsIgnoreCase(s)) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Returns null when the package is not installed; otherwise it rasterizes the app icon at its
     * intrinsic size.
     */
    public static Bitmap getBitmapByPackageName(Context context, String packageName) {
        Bitmap bitmap = null;
        try {
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(packageName, 0);
            Drawable icon = context.getPackageManager().getApplicationIcon(applicationInfo);
            bitmap = convertDrawableToBitmap(icon);
        } catch (final PackageManager.NameNotFoundException ignored) {
        }
        return bitmap;
    }

    /**
     * One PNG per package name, in a hidden folder under the external storage root; the same name
     * always gives the same path, which is how the save and remove steps in the receiver find the
     * same file.
     */
    public static String getAppIconNameByPackageName(String packageName) {
        return Environment.getExternalStorageDirectory().getPath()
                + "/.BManager_backup/files/"
                + packageName + ".png";
    }

    public static void saveBitmapToFile(Bitmap bitmap, String filename) {
        // The directory is everything before the last separator, so ".../files/pkg.png" gives
        // ".../files"; it is created with its parents if missing, and if that fails nothing is
        // written.
        String pathName = filename.substring(0, filename.lastIndexOf(File.separator));
        File dirPath = new File(pathName);
        if (dirPath.exists() || dirPath.mkdirs()) {
            try {
                FileOutputStream out = new FileOutputStream(filename);
                // PNG is lossless, so the quality value 10 has no effect on the output; any
                // exception is only printed and the caller gets no signal.
                bitmap.compress(Bitmap.CompressFormat.PNG, 10, out);
                out.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static Bitmap convertDrawableToBitmap(Drawable drawable) {
        // The bitmap takes the drawable's intrinsic size; a drawable that reports -1, such as a
        // plain color, makes createBitmap throw IllegalArgumentException because the width must be
        // positive.
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Bounds must be set before draw; otherwise the drawable paints at its previous bounds and
        // the bitmap can stay blank.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    public static String convertBitmapToString(Bitmap bitmap) {
        String contactPhoto = null;
        // Scaling to the bitmap's own width and height keeps its size; the result is stored as a
        // full-quality PNG and then Base64-encoded.
        Bitmap scBitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight(), false);
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        scBitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
        // NO_WRAP produces one line with no newline characters; closing a ByteArrayOutputStream
        // has no effect, so the catch is not expected to run.
        contactPhoto = Base64.encodeToString(bos.toByteArray(), Base64.NO_WRAP);
        try {
            bos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return contactPhoto;
    }

    /**
     * Always scales to 75x75 without keeping the aspect ratio, so a 150x100 icon is stretched to
     * 75x75. The scaled copy is recycled after encoding, and the input bitmap is left to the
     * caller.
     */
    public static String convertBitmapToStringAndReduce(Bitmap bitmap) {
        String contactPhoto = null;
        final int size = 75;
        Bitmap scBitmap = Bitmap.createScaledBitmap(bitmap, size, size, false);
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        scBitmap.compress(Bitmap.CompressFormat.PNG, 50, bos);
        contactPhoto = Base64.encodeToString(bos.toByteArray(), Base64.NO_WRAP);
        try {
            bos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        scBitmap.recycle();
        return contactPhoto;
    }

    public static String convertDrawableToString(Drawable drawable) {
        Bitmap bitmap = Utils.convertDrawableToBitmap(drawable);
        return convertBitmapToString(bitmap);
    }

    public static Bitmap convertStringToBitmap(String encoded) {
        // DEFAULT decoding accepts the single-line output of the encoders above; decodeByteArray
        // returns null when the bytes are not an image.
        byte[] encodeByte = Base64.decode(encoded, Base64.DEFAULT);
        Bitmap bitmap = BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length);
        return bitmap;
    }

    public static boolean isMoreNotificaionsEnabled(Context context) {
        SharedPreferences prefs;
        prefs = context.getSharedPreferences("settings_morenotifications", Context.MODE_PRIVATE);
        // Reads false until a value has been written.
        return prefs.getBoolean("enabled", false);
    }

    public static void setMoreNotificaionsEnabled(Context context, boolean value) {
        SharedPreferences prefs;
        SharedPreferences.Editor editor;

        prefs = context.getSharedPreferences("settings_morenotifications", Context.MODE_PRIVATE);
        editor = prefs.edit();
        editor.putBoolean("enabled", value);
        // commit writes synchronously and blocks until the value is stored.
        editor.commit();
    }

    public static boolean isMoreNotificationSupported(Context context) {
        boolean result = false;
        int action = 0;
        // True only when the system setting is exactly 1; a missing setting reads as 0.
        action = Settings.System.getInt(context.getContentResolver(), "wmanager_support_more_notification", 0);
        if (action == 1) {
            result = true;
        }
        return result;
    }

    /**
     * The same enabled flag pattern, kept in a separate preference file.
     */
    public static void setGmailNotificaionsEnabled(Context context, boolean value) {
        SharedPreferences prefs;
        SharedPreferences.Editor editor;

        prefs = context.getSharedPreferences("settings_gmail_feed", Context.MODE_PRIVATE);
        editor = prefs.edit();
        editor.putBoolean("enabled", value);
        editor.commit();
    }

    public static boolean isGmailNotificationEnabled(Context context) {
        SharedPreferences prefs;
        prefs = context.getSharedPreferences("settings_gmail_feed", Context.MODE_PRIVATE);
        return prefs.getBoolean("enabled", false);
    }

    public static void setShowMoreNotificationDescShown(Context context, boolean bOnOff) {
        SharedPreferences prefs;
        SharedPreferences.Editor editor;

        prefs = context.getSharedPreferences("settings_morenotifications", Context.MODE_PRIVATE);
        editor = prefs.edit();
        // The "isFirst" key records whether the description has been shown;
        // isAlreadyShowMoreNotificationDesc reads the same key, with a default of false.
        editor.putBoolean("isFirst", bOnOff);
        editor.commit();
    }

    public static boolean isAlreadyShowMoreNotificationDesc(Context context) {
        SharedPreferences prefs = null;
        prefs = context.getSharedPreferences("settings_morenotifications", Context.MODE_PRIVATE);
        return prefs.getBoolean("isFirst", false);
    }

    public static void sendUpdateListIntent(Context context) {
        // A broadcast with no extras and no target; any receiver registered for this action is
        // told to reload its list.
        final String ACTION_UPDATE_LIST = "com.samsung.android.app.notificationpopup.UPDATE_LIST";
        context.sendBroadcast(new Intent(ACTION_UPDATE_LIST));
    }

    public static List<ResolveInfo> getListOfApplicableApps(Context context) {
        final Intent appListIntent;
        final PackageManager packageManager;

        appListIntent = new Intent(Intent.ACTION_MAIN, null);
        appListIntent.addCategory(Intent.CATEGORY_LAUNCHER);

        packageManager = context.getPackageManager();

        // Returns one ResolveInfo per MAIN/LAUNCHER activity, so a package with two launcher
        // activities appears twice.
        return packageManager.queryIntentActivities(appListIntent, 0);
    }

    /**
     * True when the package manager returns a launch intent; a null intent, whether from no
     * launcher activity or an uninstalled package, is turned into a thrown NameNotFoundException
     * so both cases share the false result.
     */
    public static boolean hasLauncherIntent(Context context, final String pack) {
        boolean res = true;
        try {
            PackageManager pm = context.getPackageManager();
            Intent appStartIntent = pm.getLaunchIntentForPackage(pack);
            if (null != appStartIntent) {
                // success
            } else {
                throw new PackageManager.NameNotFoundException();
            }
        } catch (PackageManager.NameNotFoundException e) {
            res = false;
        }
        return res;
    }

    /**
     * True if the package requests this permission string, compared ignoring case; an uninstalled
     * package or one with no requested permissions returns false.
     */
    public static boolean hasEnableNotificationPermission(Context context, final String pack) {
        PackageManager packageManager = context.getPackageManager();
        try {
            PackageInfo app = packageManager.getPackageInfo(pack, PackageManager.GET_PERMISSIONS);
            if (app == null || app.requestedPermissions == null || app.requestedPermissions.length <= 0)
                return false;
            for (String req : app.requestedPermissions) {
                String p = req;
                if (p.equalsIgnoreCase("com.samsung.wmanager.ENABLE_NOTIFICATION")) {
                    return true;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }
}
