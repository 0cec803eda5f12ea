/*
 * Static helpers shared by the receivers and the more-notifications screens. They cover app-list
 * lookup by package, the exclude filter, package-manager checks for launcher activities and
 * requested permissions, icon conversion between Drawable, Bitmap, PNG files and Base64 strings,
 * preference flags, and launching settings screens. The only state is the fixed exclude array;
 * flags live in two private preference files, "settings_morenotifications" with keys "enabled" and
 * "isFirst", and "settings_gmail_feed" with key "enabled". The icon helpers chain together:
 * convertDrawableToBitmap feeds saveBitmapToFile or the string encoders, and convertStringToBitmap
 * reverses the Base64 encoding.
 */
package com.samsung.android.app.watchmanager.morenotification;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.provider.Settings;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import com.samsung.android.gear1plugin.morenotification.AppInfo;

public class Utils {

    /**
     *  exlude app package names , we have to prevent user from choosing this application.
     */
    private static String[] excludeAppArray =  {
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
        "com.lanretix.disasterapp"
    };

    /**
     * Start Notification Settings Activity
     *
     * @param ctx
     */
    public static void launchNotificationSettingsActivity(Context ctx) {
        // The action is given as a literal string. If no activity handles it, startActivity throws
        // ActivityNotFoundException, which is not caught here.
        Intent intent = new Intent(
                "android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
        ctx.startActivity(intent);
    }

    /**
     * Start Accessibility Activity
     *
     * @param ctx
     */
    public static void launchAccessibilitySettingsActivity(Context ctx) {
        // Works like the notification launcher: startActivity is called directly on the context,
        // and no flags are added.
        Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
        ctx.startActivity(intent);
    }

    /**
     * check exist on 'listApp'
     *
     * @param listApp
     * @param app
     * @return appinfo , when listApp is null and matching items count is 0 will return null
     */
    public static AppInfo isExistApp(ArrayList<AppInfo> listApp, AppInfo app) {
        // Returns the first entry whose package matches app's package ignoring case, so
        // "Com.Example" finds "com.example". A null app or list, or an empty list, gives null;
        // entries must have non-null packages.
        AppInfo result = null;

        if(app != null && listApp != null ) {
            if(listApp.size() > 0) {
                for(AppInfo entry : listApp) {
                    if(entry.getPackage().equalsIgnoreCase(app.getPackage())) {
                        result = entry;
                        break;
                    }
                }
            }
        }
        return result;
    }

    /**
     * check exist on 'listApp' by package name
     * @param listApp
     * @param packageName
     * @return true if an app with this package name is in the list, else false
     */
    public static boolean isExistAppName(ArrayList<AppInfo> listApp, String packageName) {
        // The same case-insensitive scan as isExistApp, but it takes a bare package name and
        // returns a boolean. A null name or list gives false.
        boolean result = false;

        if( packageName != null && listApp != null) {
            if( listApp.size() > 0 ) {
                for(AppInfo entry : listApp) {
                    if(entry.getPackage().equalsIgnoreCase(packageName)) {
                        result = true;
                        break;
                    }
                }
            }
        }

        return result;
    }

    /**
     * check exlclude app list
     *
     * @param app
     * @return if this appInfo is exclude list, return true, else will return false
     */
    public static boolean isExcludeApp(AppInfo app) {
        // Expects a non-null app with a non-null package, since neither is checked. The loop stops
        // at the first match, which ignores case.
        boolean result = false;

         for(String name:excludeAppArray) {
            if(app.getPackage().equalsIgnoreCase(name)) {
                result = true;
                break;
            }
        }
         return result;
    }

    /**
     * convert package name to drawable bitmap
     *
     * @param packageName
     * @return bitmap
     */
    public static Bitmap getBitmapByPackageName(Context context, String packageName) {
        // Returns null when the package is not installed, because NameNotFoundException is
        // swallowed; otherwise the icon is rendered at its intrinsic size.
        Bitmap bitmap = null;

            ApplicationInfo appInfo = null;
            try {
                String packages = packageName;
                appInfo = context.getPackageManager().getApplicationInfo(packages, 0);
                Drawable icon = context.getPackageManager().getApplicationIcon(appInfo);
                bitmap = Utils.convertDrawableToBitmap(icon);
            } catch (final NameNotFoundException e) {
            }

        return bitmap;
    }

    public static String getAppIconNameByPackageName(String packageName) {
        // For package com.example.app, this gives <external
        // storage>/.BManager_backup/files/com.example.app.png. The directory is not created here,
        // so saving needs it to exist already.
        return Environment.getExternalStorageDirectory().getPath()
                + "/.BManager_backup/files/"
                + packageName
                + ".png";
    }

    public static void saveBitmapToFile(Bitmap bitmap, String filename) {
        try {
            // Any failure, such as a missing directory, is only printed; callers cannot tell
            // whether the file was written.
            FileOutputStream out = new FileOutputStream(filename);
            // PNG is lossless, so the platform ignores the quality value of 10 and the output is
            // full fidelity.
            bitmap.compress(Bitmap.CompressFormat.PNG, 10, out);
            out.close();
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * convert the drawable image to bitmap image
     * @param drawable
     * @return
     */
    public static Bitmap convertDrawableToBitmap(Drawable drawable) {
        // The bitmap uses the drawable's intrinsic size; a 96x96 icon gives a 96x96 ARGB_8888
        // bitmap. A drawable with no intrinsic size reports -1, and createBitmap rejects sizes
        // that are not positive.
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        // Bounds are set to the full canvas so the drawable fills the whole bitmap rather than
        // keeping its previous bounds.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * convert from bitmap to string
     * @param bitmap
     * @return
     */
    public static String convertBitmapToString(Bitmap bitmap) {
        // The scaled bitmap keeps the source's width and height. Unlike the reduced variant,
        // neither bitmap is recycled here, so the caller keeps ownership of its input.
        Bitmap scBitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight(), false);

        ByteArrayOutputStream bos = new ByteArrayOutputStream();

        scBitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);//100-best quality
        byte[] byteArray = bos.toByteArray();

        // NO_WRAP produces a single line with no line breaks; convertStringToBitmap decodes it
        // with DEFAULT, which accepts that form.
        String contactPhoto = Base64.encodeToString(byteArray, Base64.NO_WRAP);

        try {
            bos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return contactPhoto;
    }

    /**
     * convert from bitmap to string, scaled down to 75x75
     * @param bitmap
     * @return
     */
    public static String convertBitmapToStringAndReduce(Bitmap bitmap) {
        // Always scales to 75x75 whatever the aspect ratio, so a 100x50 icon is stretched square;
        // filter false means no smoothing while scaling.
        Bitmap scBitmap = Bitmap.createScaledBitmap(bitmap, 75, 75, false);

        ByteArrayOutputStream bos = new ByteArrayOutputStream();

        // As with every PNG here, the quality value 50 has no effect on the lossless output.
        scBitmap.compress(Bitmap.CompressFormat.PNG, 50, bos);//100-best quality
        byte[] byteArray = bos.toByteArray();

        String contactPhoto = Base64.encodeToString(byteArray, Base64.NO_WRAP);

        try {
            bos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Only the scaled copy is recycled; the caller's bitmap is left for the caller to manage.
        scBitmap.recycle();
        return contactPhoto;
    }

    /**
     * from drawable to convert to string
     * @param drawable
     * @return
     */
    public static String convertDrawableToString(Drawable drawable) {
        // The intermediate bitmap is not recycled after encoding.
        Bitmap bitmap = Utils.convertDrawableToBitmap(drawable);

        return Utils.convertBitmapToString(bitmap);
    }

    /**
     * from string to convert to bitmap
     * @param encoded
     * @return
     */
    public static Bitmap convertStringToBitmap(String encoded) {
        // Base64.decode throws IllegalArgumentException on malformed input, while decodeByteArray
        // returns null when the bytes are not a readable image.
        byte[] encodeByte = Base64.decode(encoded, Base64.DEFAULT);
        Bitmap bitmap = BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length);
        return bitmap;
    }

    /**
     * get more notification eanbled state
     * @param context
     * @return
     */
    public static boolean isMoreNotificaionsEnabled(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("settings_morenotifications", Context.MODE_PRIVATE);
        // Returns false until the flag has been written, so the feature starts out disabled.
        return prefs.getBoolean("enabled", false);
    }

    /**
     * set more notification enabled state
     * @param context
     * @param value
     */
    public static void setMoreNotificaionsEnabled(Context context, boolean value) {
        SharedPreferences prefs = context.getSharedPreferences("settings_morenotifications", Context.MODE_PRIVATE);

        final SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("enabled", value);
        // commit writes synchronously and returns whether it succeeded, but that result is
        // ignored.
        editor.commit();
    }

    public static boolean isMoreNotificationSupported(Context context) {
        // Only a stored value of exactly 1 counts as supported; an absent setting reads as 0 and
        // gives false.
        return Settings.System.getInt(context.getContentResolver(), "wmanager_support_more_notification", 0) == 1 ? true : false;
    }

    /**
     * set gmail notification enabled state
     * @param context
     * @param value
     */
    public static void setGmailNotificaionsEnabled(Context context, boolean value) {
        // Uses its own preference file, separate from the more-notifications flags, so the two
        // "enabled" keys do not collide.
        SharedPreferences prefs = context.getSharedPreferences("settings_gmail_feed", Context.MODE_PRIVATE);

        final SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("enabled", value);
        editor.commit();
    }

    /**
     * get gmail enabled state
     * @param context
     * @return
     */
    public static boolean isGmailNotificationEnabled(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("settings_gmail_feed", Context.MODE_PRIVATE);
        return prefs.getBoolean("enabled", false);
    }

    /**
     * Set More Notification Show Description Flag
     * @param context
     * @param bOnOff
     */
    public static void setShowMoreNotificationDescShown(Context context, boolean bOnOff) {
        SharedPreferences prefs = context.getSharedPreferences("settings_morenotifications", Context.MODE_PRIVATE);

        final SharedPreferences.Editor editor = prefs.edit();
        // The "isFirst" key actually records whether the description has been shown; its getter
        // defaults to false.
        editor.putBoolean("isFirst", bOnOff);
        editor.commit();
    }

    /**
     * Check show description or not
     * @param context
     * @return
     */
    public static boolean isAlreadyShowMoreNotificationDesc(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("settings_morenotifications", Context.MODE_PRIVATE);
        return prefs.getBoolean("isFirst", false);
    }

    public static void sendUpdateListIntent(Context context) {
        // Sent with no extras after every list change made by PackageReceiver.setList; listeners
        // get only the signal, not the list.
        Intent intent = new Intent("com.samsung.android.app.notificationpopup.UPDATE_LIST");
        context.sendBroadcast(intent);
    }


    /**
     * return list of applications
     * @param context
     * @return
     */
    public static List<ResolveInfo> getListOfApplicableApps(Context context) {
        // Queries activities declaring MAIN with LAUNCHER, so a package with several launcher
        // activities appears more than once.
        final Intent appListIntent = new Intent(Intent.ACTION_MAIN, null);
        appListIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        return context.getPackageManager().queryIntentActivities(appListIntent, 0);
    }

    /**
     * check launcher intent
     * @param context
     * @param pack
     * @return
     */
    public static boolean hasLauncherIntent(Context context, String pack) {
        boolean res = true;

        try {
            // getLaunchIntentForPackage returns null when there is no launcher entry. The throw
            // sends that case into the same catch, so "no launcher" and "not found" both give
            // false.
            Intent appStartIntent = context.getPackageManager().getLaunchIntentForPackage(pack);
            if (appStartIntent == null) {
                throw new NameNotFoundException();
            }
        } catch (NameNotFoundException e) {
            res = false;
        }

        return res;
    }

    /**
     * check enable notification permission exist
     * @param context
     * @param pack
     * @return
     */
    public static boolean hasEnableNotificationPermission(Context context, String pack) {

        final String SAMSUNG_WEARABLE_PERMISSION = "com.samsung.wmanager.ENABLE_NOTIFICATION";
        boolean hasPermission = false;

        PackageManager packageManager = context.getPackageManager();
        PackageInfo app = null;
        try {
            // A package that is not found logs a stack trace and gives false. requestedPermissions
            // lists the permissions declared in the manifest, not whether they were granted, and
            // the comparison ignores case.
            app = packageManager.getPackageInfo(pack, PackageManager.GET_PERMISSIONS);
            if(app != null ) {
                if(app.requestedPermissions != null && app.requestedPermissions.length > 0) {
                    for(String permission : app.requestedPermissions) {
                        // check the SAMSUNG_WEARABLE_PERMISSION for looping array
                        if(permission.equalsIgnoreCase(SAMSUNG_WEARABLE_PERMISSION)) {
                            hasPermission = true;
                            break;
                        }
                    }
                }
            }
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }

        return hasPermission;
    }
}
