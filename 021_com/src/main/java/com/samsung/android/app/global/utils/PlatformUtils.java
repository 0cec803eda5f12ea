/*
 * Answers questions about the phone, such as its country, memory, foreground tasks and processes.
 * It also performs a few phone-level actions: opening a browser, removing the app's tasks and
 * opening a plugin. Several members only delegate to HostManagerUtils. Others read the static
 * GlobalData.appContext, so DEBUGGABLE and handleTaskInternal answer false or do nothing until it
 * is set. The country checks build on getCountryISO2, and isKoreaOrChina builds on isChinaPhone.
 * removeAllTasks schedules handleTaskInternal on the main looper, while isRebootRequired and
 * resetBootRequiredFlag share one settings value under KEY_BOOT_REQUIRED.
 */
package com.samsung.android.app.global.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.SystemProperties;

import com.samsung.android.app.watchmanager.util.HostManagerUtils;

/**
 * Facts about the phone the app runs on. The build type, tablet and maker checks are the ones the
 * app's HostManagerUtils already makes; this class answers them for the newer classes.
 */
public final class PlatformUtils {

    /**
     * Private and empty, so the class offers only static members and cannot be instantiated from
     * outside.
     */
    private PlatformUtils() {
    }

    public static boolean isEngBuild() {
        return HostManagerUtils.isEngBuild();
    }

    /**
     * Whether this app itself is a debuggable build ("eng apk"), as opposed to the phone's build
     * type that isEngBuild answers. False before the app's context is set.
     */
    public static boolean DEBUGGABLE() {
        Context context = com.samsung.android.app.global.GlobalData.appContext;
        // Masks the app's flags with the debuggable bit. For example, flags with FLAG_DEBUGGABLE
        // set give a nonzero result and so true.
        return context != null
                && (context.getApplicationInfo().flags & android.content.pm.ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static boolean isTablet() {
        return HostManagerUtils.isTablet();
    }

    public static boolean isSamsungDevice() {
        return HostManagerUtils.isSamsungDevice();
    }

    /**
     * Downloads go through Google's store: a phone of another maker that has it, enabled.
     */
    public static boolean isPlayStoreAvailable(Context context) {
        // Short-circuits, so the store check runs only when isSamsungDevice is false.
        return !isSamsungDevice() && com.samsung.android.app.twatchmanager.util.GoogleRequirementUtils.isGooglePlayStoreAvailable(context);
    }

    /**
     * A phone whose maker ships it without Google's services, which a Wear OS watch needs to pair.
     */
    public static boolean isNotSupportableVendorForWearOSWatch() {
        String maker = Build.MANUFACTURER;
        // Case is ignored, so either name matches in any letter case. A null manufacturer gives
        // false.
        return maker != null && (maker.equalsIgnoreCase("HUAWEI") || maker.equalsIgnoreCase("HONOR"));
    }

    /**
     * A Samsung phone made for the Chinese market: its sales code country is China.
     */
    public static boolean isSamsungChinaModel() {
        // isSamsungDevice is checked before the property is read. The literal comes first, so an
        // unset property cannot cause a null dereference.
        return isSamsungDevice() && "China".equalsIgnoreCase(SystemProperties.get("ro.csc.country_code"));
    }

    /**
     * A phone used in China: a Samsung model made for China, or any phone whose country (SIM,
     * network, else locale) is China.
     */
    public static boolean isChinaPhone(Context context) {
        // A China model answers true without reading the country. Otherwise the country must be
        // exactly CN, which getCountryISO2 has already upper-cased.
        return isSamsungChinaModel() || "CN".equals(getCountryISO2(context));
    }

    /**
     * A phone used in Korea or in China.
     */
    public static boolean isKoreaOrChina(Context context) {
        // KR returns true at once. Any other country goes to isChinaPhone, which reads the country
        // a second time.
        return "KR".equals(getCountryISO2(context)) || isChinaPhone(context);
    }

    /**
     * Total memory of the phone in megabytes, as rules compare it with their host minimum
     * (hostMinMemory, 1024 by default). 0 when it can't be read.
     */
    public static long getDeviceMemorySize(Context context) {
        if (context == null) {
            return 0;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return 0;
        }
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        // Integer division by 1,048,576 truncates. For example, 3,221,225,472 bytes give 3072, and
        // 1,073,741,823 bytes give 1023, just under a minimum of 1024.
        return info.totalMem / (1024 * 1024);
    }

    /**
     * The Galaxy S3 models, which pass the memory rule whatever their memory.
     */
    public static boolean isGS3Model() {
        String model = Build.MODEL;
        // These are prefix matches, so every model code that begins with one of the listed
        // prefixes counts. A null model gives false.
        return model != null && (model.startsWith("GT-I930") || model.startsWith("SHV-E210")
                || model.startsWith("SGH-I747") || model.startsWith("SGH-T999")
                || model.startsWith("SCH-I535") || model.startsWith("SC-06D"));
    }

    /**
     * The country of the phone's SIM (else of its network, else of its locale) as an upper-case
     * two-letter ISO code.
     */
    public static String getCountryISO2(Context context) {
        // A null context skips both telephony lookups and falls through to the locale.
        android.telephony.TelephonyManager tm = context == null ? null
                : (android.telephony.TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String iso = tm == null ? null : tm.getSimCountryIso();
        // An empty SIM code counts as missing. For example, no SIM code and a network code of kr
        // give KR.
        if (iso == null || iso.isEmpty()) {
            iso = tm == null ? null : tm.getNetworkCountryIso();
        }
        if (iso == null || iso.isEmpty()) {
            // As a last resort the default locale's country is used. It can itself be empty, which
            // gives an empty result.
            iso = java.util.Locale.getDefault().getCountry();
        }
        // Locale.ROOT keeps the upper-casing the same whatever the phone's language. For example,
        // in becomes IN, never a dotted capital I.
        return iso.toUpperCase(java.util.Locale.ROOT);
    }

    /**
     * True when a task whose top activity belongs to this package is in the foreground.
     */
    public static boolean isPackageOnForeground(Context context, String packageName) {
        ActivityManager am = context == null ? null : (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null || packageName == null) {
            return false;
        }
        // Only one task is fetched, the one on top, and its top activity's package decides the
        // answer.
        java.util.List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        // An empty list, or a top task with no top activity, answers false.
        return tasks != null && !tasks.isEmpty() && tasks.get(0).topActivity != null
                && packageName.equals(tasks.get(0).topActivity.getPackageName());
    }

    /**
     * Opens the address in the phone's browser, in a new task; nothing happens when no app can show it.
     */
    public static void openBrowser(Context context, String url) {
        if (context == null || url == null) {
            return;
        }
        // NEW_TASK lets a context that is not an activity, such as the application, start the
        // browser without an exception.
        android.content.Intent intent = new android.content.Intent(android.content.Intent.ACTION_VIEW,
                android.net.Uri.parse(url)).addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (android.content.ActivityNotFoundException e) {
            // The exception is printed and swallowed, so the caller gets no sign that nothing
            // opened.
            e.printStackTrace();
        }
    }

    /**
     * Called once the app has handed over (to a plugin) or closed its screens: removes the app's
     * own tasks, so the recent screens show no empty task of it. Nothing happens before the app's
     * context is set.
     */
    public static void handleTaskInternal() {
        Context context = com.samsung.android.app.global.GlobalData.appContext;
        ActivityManager am = context == null ? null : (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return;
        }
        // Each of this app's tasks is finished and removed from the recent screens, including the
        // calling screen's own task.
        for (ActivityManager.AppTask task : am.getAppTasks()) {
            task.finishAndRemoveTask();
        }
    }

    /**
     * Removes the app's own tasks (as handleTaskInternal) after the given delay in milliseconds,
     * so a closing screen can finish first.
     */
    public static void removeAllTasks(long delayMillis) {
        // The handler posts to the main looper whichever thread calls. For example, 500 runs the
        // removal half a second later. Nothing here cancels it once posted.
        new android.os.Handler(android.os.Looper.getMainLooper()).postDelayed(PlatformUtils::handleTaskInternal, delayMillis);
    }

    /**
     * True when the process of this name runs in the foreground.
     */
    public static boolean isPluginProcessTop(Context context, String processName) {
        ActivityManager am = context == null ? null : (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        java.util.List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes == null || processName == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            // The first process with that name decides. A match that is not in the foreground
            // returns false without looking further.
            if (processName.equals(process.processName)) {
                return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }

    /**
     * A TLS context that trusts the phone's system certificates, null when it can't be made.
     */
    public static javax.net.ssl.SSLContext createSystemCertificates() {
        try {
            java.security.KeyStore keyStore = java.security.KeyStore.getInstance("AndroidCAStore");
            // This store takes no input stream, so load(null) just opens it.
            keyStore.load(null);
            javax.net.ssl.TrustManagerFactory factory = javax.net.ssl.TrustManagerFactory.getInstance(
                    javax.net.ssl.TrustManagerFactory.getDefaultAlgorithm());
            factory.init(keyStore);
            javax.net.ssl.SSLContext context = javax.net.ssl.SSLContext.getInstance("TLS");
            // Null key managers mean no client certificate is offered, and a null random source
            // leaves the context with its default one.
            context.init(null, factory.getTrustManagers(), null);
            return context;
        } catch (Exception e) {
            // Any failure, from a missing store type to an init error, yields null, so callers
            // must handle null.
            return null;
        }
    }

    /** The app setting that tells a device category needs the phone restarted before it connects. */
    static final String KEY_BOOT_REQUIRED = "boot_required_category";

    /**
     * True when a restart of the phone is pending for devices of this category.
     */
    public static boolean isRebootRequired(Context context, String category) {
        // A null category is false without reading the database. A missing setting reads as the
        // default empty string. The comparison is exact and case-sensitive.
        return category != null && category.equals(com.samsung.android.app.twatchmanager.util.HostManagerUtilsDBOperations
                .getSettingsDBValueString(context, KEY_BOOT_REQUIRED, ""));
    }

    /**
     * Clears the pending restart (the phone restarted, or the user was asked to).
     */
    public static void resetBootRequiredFlag() {
        // Overwrites the stored category with the same empty value that isRebootRequired uses as
        // its default.
        com.samsung.android.app.twatchmanager.util.HostManagerUtilsDBOperations.updateSettingsDBValue(
                com.samsung.android.app.global.GlobalData.appContext, KEY_BOOT_REQUIRED, "");
    }

    /**
     * A test marker: a folder of this name at the root of the external storage.
     */
    public static boolean folderExistsInRootPath(String folderName) {
        // isDirectory is false both when nothing of that name exists and when the name belongs to
        // a plain file.
        return new java.io.File(android.os.Environment.getExternalStorageDirectory(), folderName).isDirectory();
    }

    /**
     * The intent that opens a plugin: its launcher activity, else its package's main action.
     */
    public static android.content.Intent getPluginIntent(String packageName) {
        android.content.Intent intent = com.samsung.android.app.global.GlobalData.appContext.getPackageManager()
                .getLaunchIntentForPackage(packageName);
        // getLaunchIntentForPackage gives null when the package has no launcher activity or is not
        // installed. The fallback names only the action and the package, so the system resolves
        // the activity when the intent is started.
        return intent != null ? intent : new android.content.Intent(android.content.Intent.ACTION_MAIN).setPackage(packageName);
    }
}
