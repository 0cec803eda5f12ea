/*
 * Classifies notification source packages against three static lists. The delete-all and
 * third-party lists are filled once at class load and only read afterwards. The non-delivery list
 * starts empty and changes at runtime through setNonDeliveryPackage and clearNonDeliveryPackages.
 * Each list access runs while holding that list's own monitor, so set, clear, contains and copy
 * calls on the same list do not interleave. Every method takes a tag that is used only for
 * eng-build logging. getPackagesItemSize picks a per-package sync cap from the NSyncInfo limits.
 */
package com.samsung.nsyncprovider.model;

import android.os.Build;
import android.util.Log;

import java.util.ArrayList;

/**
 * The PackageInfo is a util class for package information.
 */
public final class PackageInfo {

    private static final boolean DEBUG = "eng".equals(Build.TYPE);

    public static final String PACKAGE_NAME_FACEBOOK = "com.facebook.katana";
    public static final String PACKAGE_NAME_TWITTER = "com.twitter.android";
    public static final String PACKAGE_NAME_GOOGLE_PLUS = "com.google.android.apps.plus";
    public static final String PACKAGE_NAME_GOOGLE_TALK = "com.google.android.talk";
    public static final String PACKAGE_NAME_GOOGLE_MAIL = "com.google.android.gm";
    public static final String PACKAGE_NAME_GOOGLE_QUICKSEARCH = "com.google.android.googlequicksearchbox";
    public static final String PACKAGE_NAME_EMAIL = "com.android.email";
    public static final String PACKAGE_NAME_PHONE = "com.android.phone";
    public static final String PACKAGE_NAME_WEATHER = "com.sec.android.widgetapp.ap.hero.accuweather";
    public static final String PACKAGE_NAME_MOBILE_SINGLE = "com.sds.mobiledesk";

    /**
     * These fields are not final, but they are assigned only in the static block below, and that
     * block is the only place the first two lists are ever added to.
     */
    private static ArrayList<String> mDeleteAllPackages;
    private static ArrayList<String> mThirdPartyPackages;
    private static ArrayList<String> mNonDeliveryPackages;

    static {
        mDeleteAllPackages = new ArrayList<>();
        mThirdPartyPackages = new ArrayList<>();
        mNonDeliveryPackages = new ArrayList<>();

        /*
         * All noti packages (deleted packages)
         */
        mDeleteAllPackages.add(PACKAGE_NAME_EMAIL);
        mDeleteAllPackages.add(PACKAGE_NAME_PHONE);
        mDeleteAllPackages.add(PACKAGE_NAME_WEATHER);
        mDeleteAllPackages.add(PACKAGE_NAME_MOBILE_SINGLE);

        /*
         * Third-party packages
         */
        mThirdPartyPackages.add(PACKAGE_NAME_FACEBOOK);
        mThirdPartyPackages.add(PACKAGE_NAME_GOOGLE_MAIL);
        mThirdPartyPackages.add(PACKAGE_NAME_GOOGLE_PLUS);
        mThirdPartyPackages.add(PACKAGE_NAME_GOOGLE_QUICKSEARCH);
        mThirdPartyPackages.add(PACKAGE_NAME_GOOGLE_TALK);
        mThirdPartyPackages.add(PACKAGE_NAME_TWITTER);
    }

    /**
     * contains compares with equals, so a null or unknown name returns false instead of throwing,
     * since this list never holds null.
     */
    public static boolean isDeleteAllPackage(String TAG, String packageName) {
        if (DEBUG) {
            Log.i(TAG, "isDeleteAllPackage():" + packageName);
        }

        synchronized (mDeleteAllPackages) {
            return mDeleteAllPackages.contains(packageName);
        }
    }

    public static boolean isThirdPartyPackage(String TAG, String packageName) {
        if (DEBUG) {
            Log.i(TAG, "isThirdPartyPackage():" + packageName);
        }

        synchronized (mThirdPartyPackages) {
            return mThirdPartyPackages.contains(packageName);
        }
    }

    public static int getPackagesItemSize(String TAG, String packageName) {
        if (DEBUG) {
            Log.i(TAG, "getPackagesItemSize()-" + packageName);
        }

        // Email gets 25 and every other name, including null, gets 100; equals is called on the
        // constant, so a null name does not throw.
        int packageItemSize = NSyncInfo.MAX_ITEMS_FOR_SYNC;
        if (PACKAGE_NAME_EMAIL.equals(packageName)) {
            packageItemSize = NSyncInfo.MAX_ITEMS_FOR_EMAIL;
        }

        return packageItemSize;
    }

    public static boolean isNonDeliveryPackage(String TAG, String packageName) {
        if (DEBUG) {
            Log.i(TAG, "isNonDeliveryPackage():" + packageName);
        }

        // The non-delivery list starts empty, so this returns false for every name until
        // setNonDeliveryPackage has added it.
        synchronized (mNonDeliveryPackages) {
            return mNonDeliveryPackages.contains(packageName);
        }
    }

    public static ArrayList<String> getNonDeliveryPackages(String TAG) {
        if (DEBUG) {
            for (String packageName : mNonDeliveryPackages) {
                Log.i(TAG, "getNonDeliveryPackages()-" + packageName);
            }
        }

        // Returns a shallow copy taken while holding the lock, so the caller can iterate or change
        // the result without touching the shared list or being affected by later set or clear
        // calls.
        synchronized (mNonDeliveryPackages) {
            return (ArrayList<String>) mNonDeliveryPackages.clone();
        }
    }

    public static boolean setNonDeliveryPackage(String TAG, String packageName) {
        if (DEBUG) {
            Log.i(TAG, "setNonDeliveryPackage()-" + packageName);
        }

        boolean result = false;
        synchronized (mNonDeliveryPackages) {
            // The check and the add happen under one lock, so the list never holds duplicates.
            // Calling set("x") returns true, a second set("x") returns false, and after
            // clearNonDeliveryPackages set("x") returns true again.
            if (!mNonDeliveryPackages.contains(packageName)) {
                result = mNonDeliveryPackages.add(packageName);
            }
        }

        return result;
    }

    public static void clearNonDeliveryPackages(String TAG) {
        if (DEBUG) {
            Log.i(TAG, "clearNonDeliveryPackages()");
        }

        synchronized (mNonDeliveryPackages) {
            // After clearing, isNonDeliveryPackage returns false for every name, and
            // getNonDeliveryPackages returns an empty copy, until names are set again.
            mNonDeliveryPackages.clear();
        }
    }
}
