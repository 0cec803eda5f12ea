/*
 * Gathers static helpers that the update code calls instead of reading settings itself. The
 * test-mode checks all read TestModeUtils flags that default to off, and getThresholdTime and
 * isTestMode4Update each combine several of them. The updatable-package set lives in a private
 * SharedPreferences file; one update check writes it, later ones read it, and every read and write
 * works on a copy. Broadcasts go through GlobalData.appContext, so the Application must have set
 * it first. The rest builds download folders and the model and ABI values that a store request
 * sends.
 */
package com.samsung.android.app.global.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Environment;

import com.samsung.android.app.global.GlobalData;
import com.samsung.android.app.global.utils.TestModeUtils.Mode;
import com.samsung.android.app.twatchmanager.log.AppLogger;
import com.samsung.android.app.twatchmanager.update.background.BackgroundUpdateConst;
import com.samsung.android.app.twatchmanager.util.HostManagerUtilsDBOperations;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

/**
 * What the app's update code shares: the test modes (kept by {@link TestModeUtils}), the time
 * between two update checks, the auto-update setting, where packages are downloaded to, the set
 * of packages the last check found updatable, and the phone facts an app store request carries.
 */
public final class UpdateUtil {
    private static final String TAG = "[Update]UpdateUtil";

    /** The last update check's result: the updatable packages under {@link #PREF_KEY_PACKAGE_LIST}. */
    public static final String PREF_AUTO_UPDATE = "auto_update";
    public static final String PREF_KEY_PACKAGE_LIST = "PackageList";

    /** Sent when an update pass for a device has ended, with the device's address. */
    public static final String ACTION_UPDATE_COMPLETE = "com.samsung.android.app.watchmanager.action.UPDATE_COMPLETE";
    public static final String EXTRA_BT_ADDRESS = "bt_addr";

    private static final String ACTION_BACKUP_LOG = "com.samsung.android.plugin.BACKUP_LOG";

    /**
     * Durations are in milliseconds: 86,400,000, 3,600,000 and 120,000.
     */
    private static final long ONE_DAY = 24 * 60 * 60 * 1000L;
    private static final long ONE_HOUR = 60 * 60 * 1000L;
    private static final long TWO_MINUTES = 2 * 60 * 1000L;

    private UpdateUtil() {
    }

    public static boolean isGWQATestMode() {
        return TestModeUtils.getTestSettingsValue(Mode.QA_STORE, false);
    }

    public static boolean isQAStoreConfirmed() {
        return TestModeUtils.getTestSettingsValue(Mode.PASSWORD_CONFIRM, false);
    }

    public static void setQAStorePasswordConfirm(boolean confirmed) {
        TestModeUtils.setTestSettingsValue(Mode.PASSWORD_CONFIRM, confirmed);
    }

    /**
     * Requests go to the store's test server only when the QA store mode is on and its password
     * was confirmed.
     */
    public static boolean isTestMode4Update() {
        // Turning on the QA store mode alone leaves this false until
        // setQAStorePasswordConfirm(true) has been called.
        return isGWQATestMode() && isQAStoreConfirmed();
    }

    public static boolean isBackgroundTestMode() {
        return TestModeUtils.getTestSettingsValue(Mode.BACKGROUND_UPDATE, false);
    }

    public static boolean isPlayStoreTestMode() {
        return TestModeUtils.getTestSettingsValue(Mode.PLAY_STORE_UPDATE, false);
    }

    public static boolean isLocalUpdateTestModeEnabled() {
        return TestModeUtils.getTestSettingsValue(Mode.LOCAL_UPDATE, false);
    }

    public static boolean isFakeServerMode() {
        return TestModeUtils.getTestSettingsValue(Mode.FAKE_SERVER, false);
    }

    public static boolean isFrequentUpdateCheckNeeded() {
        return TestModeUtils.getTestSettingsValue(Mode.FREQUENT_UPDATE_CHECK, false);
    }

    public static boolean isfrequentUpdateCheckNeeded() {
        // Gives the same value as isFrequentUpdateCheckNeeded, since both names read the same
        // flag.
        return isFrequentUpdateCheckNeeded();
    }

    public static boolean isSometimesUpdateCheckNeeded() {
        return TestModeUtils.getTestSettingsValue(Mode.SOMETIME_UPDATE_CHECK, false);
    }

    /**
     * The time after an update check before the next one is due: a day, or in the test modes
     * two minutes (frequent) or an hour (sometimes).
     */
    public static long getThresholdTime() {
        // The frequent mode is checked first, so with both test modes on, the gap is two minutes
        // rather than an hour.
        if (isFrequentUpdateCheckNeeded()) {
            return TWO_MINUTES;
        }
        if (isSometimesUpdateCheckNeeded()) {
            return ONE_HOUR;
        }
        return ONE_DAY;
    }

    /**
     * The user's auto-update setting; Wi-Fi only when none is stored or the stored id is unknown.
     */
    public static BackgroundUpdateConst.AutoUpdateOption getAutoUpdateSettingValue() {
        int id = HostManagerUtilsDBOperations.getSettingsDBValueInt(GlobalData.appContext,
                BackgroundUpdateConst.AUTO_UPDATE_SETTING_OPTION, BackgroundUpdateConst.AutoUpdateOption.WIFI_ONLY.getId());
        // fromId gives null for an id that has no option, and that null falls back to Wi-Fi only
        // below, so callers never get null.
        BackgroundUpdateConst.AutoUpdateOption option = BackgroundUpdateConst.AutoUpdateOption.Companion.fromId(id);
        return option != null ? option : BackgroundUpdateConst.AutoUpdateOption.WIFI_ONLY;
    }

    /**
     * The packages the last update check found updatable.
     */
    public static Set<String> getAppsUpdateSet(Context context) {
        SharedPreferences pref = context.getSharedPreferences(PREF_AUTO_UPDATE, Context.MODE_PRIVATE);
        // Callers must not change the set that SharedPreferences returns, so a copy is handed out.
        // When nothing is stored, the result is an empty, modifiable set.
        return new HashSet<>(pref.getStringSet(PREF_KEY_PACKAGE_LIST, new HashSet<>()));
    }

    /**
     * Keeps the packages an update check found updatable; an empty set clears them.
     */
    public static void setAppsUpdateSet(Context context, Set<String> packages) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREF_AUTO_UPDATE, Context.MODE_PRIVATE).edit();
        if (packages == null || packages.isEmpty()) {
            // Removing the key instead of storing an empty set makes a later read fall back to its
            // default, so both cases give the same empty result.
            editor.remove(PREF_KEY_PACKAGE_LIST);
        } else {
            editor.putStringSet(PREF_KEY_PACKAGE_LIST, new HashSet<>(packages));
        }
        // commit writes synchronously, so a getAppsUpdateSet call right after it sees the new set.
        // Its success result is not read.
        editor.commit();
    }

    public static void sendUpdateCompleteBroadcast(String btAddress) {
        AppLogger.d(TAG, "sendUpdateCompleteBroadcast", "btAddress : " + btAddress);
        Intent intent = new Intent(ACTION_UPDATE_COMPLETE);
        intent.putExtra(EXTRA_BT_ADDRESS, btAddress);
        // Limiting the broadcast to this app's package keeps the device address within the app's
        // own receivers.
        intent.setPackage(GlobalData.appContext.getPackageName());
        GlobalData.appContext.sendBroadcast(intent);
    }

    /**
     * Asks the plugins to back their logs up.
     */
    public static void sendBackupLogIntent() {
        GlobalData.appContext.sendBroadcast(new Intent(ACTION_BACKUP_LOG));
    }

    /**
     * Where downloaded packages are written: the app's own external files, else its files.
     */
    public static String getPathToDownload(Context context) {
        // getExternalFilesDir returns null when shared storage is not available, and internal
        // files are used then.
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        File download = new File(dir, "update");
        // The result of mkdirs is not checked. It is also false when the folder already exists,
        // and the path is returned either way.
        download.mkdirs();
        // The trailing separator lets callers append a file name directly, as in <dir>/update/
        // followed by the name.
        return download.getAbsolutePath() + File.separator;
    }

    /** The folder the local update test takes its packages from. */
    public static String getLocalUpdateTestPath() {
        // Unlike getPathToDownload, this points at the shared external storage root rather than
        // the app's folder, and the folder is not created here.
        return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "GW_UPDATE" + File.separator;
    }

    /** The folder the fake server mode takes its packages from. */
    public static String getFakeServerPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "GW_FAKE_SERVER" + File.separator;
    }

    /**
     * The model prefix a store request carries: the model name without its "SAMSUNG-" part.
     */
    public static String getPD() {
        // Build.MODEL is checked for null so startsWith cannot throw. The prefix match is
        // case-sensitive: the exact uppercase prefix followed by ABC gives ABC, while a lowercase
        // prefix stays in place.
        String model = Build.MODEL == null ? "" : Build.MODEL;
        if (model.startsWith("SAMSUNG-")) {
            model = model.substring("SAMSUNG-".length());
        }
        return model;
    }

    /**
     * The phone's ABI as the store names it: "64" for a 64-bit phone, else "32".
     */
    public static String getAbiType() {
        // On a 32-bit-only phone the 64-bit ABI list is empty, which gives 32.
        return Build.SUPPORTED_64_BIT_ABIS != null && Build.SUPPORTED_64_BIT_ABIS.length > 0 ? "64" : "32";
    }
}
