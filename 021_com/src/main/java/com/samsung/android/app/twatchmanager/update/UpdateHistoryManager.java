/*
 * Stores, per package, the store's last update-check answer and an install status in one private
 * SharedPreferences file, under keys of the form <package>|<field>. setStubResultData writes an
 * answer and clears the status, updateStatus records install outcomes, and getUpdateAvailable and
 * getUpdatablePackages read both back. Every public method synchronizes on the one shared
 * instance, and writes use commit, so each write reaches storage before the method returns.
 */
package com.samsung.android.app.twatchmanager.update;

import android.content.Context;
import android.content.SharedPreferences;

import com.samsung.android.app.global.GlobalData;

import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * What the app store answered for each package at the last update check (result code, version
 * name and code), and whether the update was installed since (status 1) or failed (status 0).
 * A package is updatable while its last answer was "update available" and it was not installed.
 */
public class UpdateHistoryManager {
    public static final String PREF_KEY_RESULT_CODE = "result_code";
    public static final String PREF_KEY_VERSION_NAME = "version_name";
    public static final String PREF_KEY_VERSION_CODE = "version_code";
    static final String PREF_KEY_STATUS = "status";

    static final String PREF_NAME = "update_history";
    /** The store's result code of a package with an update. */
    static final String RESULT_UPDATE_AVAILABLE = "2";
    /**
     * Failures are stored as 0; any status other than this one, or none at all, leaves a package
     * updatable when its result code says so.
     */
    static final int STATUS_UPDATED = 1;

    /**
     * Created lazily on first getInstance call and shared for the life of the process.
     */
    private static UpdateHistoryManager sInstance;

    private UpdateHistoryManager() {
    }

    public static synchronized UpdateHistoryManager getInstance() {
        if (sInstance == null) {
            sInstance = new UpdateHistoryManager();
        }
        return sInstance;
    }

    private SharedPreferences pref() {
        return GlobalData.appContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Example: key("a.b", "status") gives "a.b|status"; getUpdatablePackages depends on this
     * layout to find packages by the "|result_code" suffix.
     */
    private static String key(String packageName, String field) {
        return packageName + "|" + field;
    }

    /**
     * Keeps the store's answer of an update check for this package; its status starts anew.
     */
    public synchronized void setStubResultData(String packageName, String resultCode, String versionName, String versionCode) {
        // The status is removed in the same commit, so an install recorded against an older answer
        // cannot hide a newly offered update.
        pref().edit()
                .putString(key(packageName, PREF_KEY_RESULT_CODE), resultCode)
                .putString(key(packageName, PREF_KEY_VERSION_NAME), versionName)
                .putString(key(packageName, PREF_KEY_VERSION_CODE), versionCode)
                .remove(key(packageName, PREF_KEY_STATUS))
                .commit();
    }

    /**
     * The status entry is left in place; without a result code the package is neither updatable
     * nor found by getUpdatablePackages.
     */
    public synchronized void clearStubResultData(String packageName) {
        pref().edit()
                .remove(key(packageName, PREF_KEY_RESULT_CODE))
                .remove(key(packageName, PREF_KEY_VERSION_NAME))
                .remove(key(packageName, PREF_KEY_VERSION_CODE))
                .commit();
    }

    /**
     * One field of the last answer for this package, null when there is none.
     */
    public synchronized String getUpdateHistoryData(String packageName, String field) {
        return pref().getString(key(packageName, field), null);
    }

    public synchronized void updateStatus(String packageName, int status) {
        pref().edit().putInt(key(packageName, PREF_KEY_STATUS), status).commit();
    }

    public synchronized void updateStatus(Collection<String> packageNames, int status) {
        if (packageNames == null) {
            return;
        }
        for (String packageName : packageNames) {
            updateStatus(packageName, status);
        }
    }

    /**
     * Example: result code "2" with no status or status 0 gives true, status 1 gives false, and
     * any other result code gives false.
     */
    public synchronized boolean getUpdateAvailable(String packageName) {
        return RESULT_UPDATE_AVAILABLE.equals(getUpdateHistoryData(packageName, PREF_KEY_RESULT_CODE))
                && pref().getInt(key(packageName, PREF_KEY_STATUS), -1) != STATUS_UPDATED;
    }

    /**
     * Package names come from stripping the "|result_code" suffix off each stored key, so a name
     * that itself contains "|" still comes out whole; each is re-checked through
     * getUpdateAvailable, which re-enters the lock this method already holds.
     */
    public synchronized Set<String> getUpdatablePackages() {
        Set<String> packages = new HashSet<>();
        String suffix = "|" + PREF_KEY_RESULT_CODE;
        for (Map.Entry<String, ?> entry : pref().getAll().entrySet()) {
            if (entry.getKey().endsWith(suffix)) {
                String packageName = entry.getKey().substring(0, entry.getKey().length() - suffix.length());
                if (getUpdateAvailable(packageName)) {
                    packages.add(packageName);
                }
            }
        }
        return packages;
    }
}
