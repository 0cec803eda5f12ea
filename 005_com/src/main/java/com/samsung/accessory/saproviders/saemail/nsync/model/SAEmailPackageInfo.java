/*
 * Answers static membership questions about Android package names against three shared lists. The
 * delete-all list and the third-party list are filled once in the static initializer. The
 * non-delivery list starts empty and changes only through setNonDeliveryPackage and
 * clearNonDeliveryPackages. Every read and write of a list holds that list's own monitor, so
 * callers on different threads see each update as a whole. The TAG argument of each method only
 * labels its debug log line.
 */
package com.samsung.accessory.saproviders.saemail.nsync.model;

import android.os.Build;

import com.samsung.accessory.saproviders.saemail.backend.SAEmailNotiLogs;

import java.util.ArrayList;

public final class SAEmailPackageInfo {
    /**
     * True only on builds whose type is "eng"; the methods log their calls only then, so other
     * builds skip building the log strings.
     */
    private static final boolean DEBUG = Build.TYPE.equals("eng");

    public static final String PACKAGE_NAME_EMAIL           = "com.android.email";
    public static final String PACKAGE_NAME_PHONE           = "com.android.phone";
    public static final String PACKAGE_NAME_MOBILE_SINGLE   = "com.sds.mobiledesk";
    public static final String PACKAGE_NAME_WEATHER         = "com.sec.android.widgetapp.ap.hero.accuweather";

    public static final String PACKAGE_NAME_FACEBOOK        = "com.facebook.katana";
    public static final String PACKAGE_NAME_GOOGLE_MAIL     = "com.google.android.gm";
    public static final String PACKAGE_NAME_GOOGLE_PLUS     = "com.google.android.apps.plus";
    public static final String PACKAGE_NAME_GOOGLE_QUICKSEARCH     = "com.google.android.googlequicksearchbox";
    public static final String PACKAGE_NAME_GOOGLE_TALK     = "com.google.android.talk";
    public static final String PACKAGE_NAME_TWITTER         = "com.twitter.android";

    /**
     * Package names for which isDeleteAllPackage answers true; the static initializer fills it and
     * no method here changes it afterwards.
     */
    private static ArrayList<String> mDeleteAllPackages = new ArrayList<String>();
    private static ArrayList<String> mThirdPartyPackages = new ArrayList<String>();
    /**
     * Starts empty; setNonDeliveryPackage appends to it without duplicates, and
     * clearNonDeliveryPackages empties it.
     */
    private static ArrayList<String> mNonDeliveryPackages = new ArrayList<String>();

    static {
        mDeleteAllPackages.add(PACKAGE_NAME_EMAIL);
        mDeleteAllPackages.add(PACKAGE_NAME_PHONE);
        mDeleteAllPackages.add(PACKAGE_NAME_WEATHER);
        mDeleteAllPackages.add(PACKAGE_NAME_MOBILE_SINGLE);

        mThirdPartyPackages.add(PACKAGE_NAME_FACEBOOK);
        mThirdPartyPackages.add(PACKAGE_NAME_GOOGLE_MAIL);
        mThirdPartyPackages.add(PACKAGE_NAME_GOOGLE_PLUS);
        mThirdPartyPackages.add(PACKAGE_NAME_GOOGLE_QUICKSEARCH);
        mThirdPartyPackages.add(PACKAGE_NAME_GOOGLE_TALK);
        mThirdPartyPackages.add(PACKAGE_NAME_TWITTER);
    }

    public static boolean isDeleteAllPackage(String TAG, String packageName) {
        if(DEBUG) {
            SAEmailNotiLogs.LogI(TAG, "isDeleteAllPackage():" + packageName);
        }

        synchronized (mDeleteAllPackages) {
            return mDeleteAllPackages.contains(packageName);
        }
    }

    public static boolean isThirdPartyPackage(String TAG, String packageName) {
        if(DEBUG) {
            SAEmailNotiLogs.LogI(TAG, "isThirdPartyPackage():" + packageName);
        }

        synchronized (mThirdPartyPackages) {
            return mThirdPartyPackages.contains(packageName);
        }
    }

    /**
     * Returns 25 for the email package and 100 for any other name, null included, because equals
     * is called on the constant rather than on the argument.
     */
    public static int getPackagesItemSize(String TAG, String packageName) {
        if(DEBUG) {
            SAEmailNotiLogs.LogI(TAG, "getPackagesItemSize()-" + packageName);
        }

        int itemSize = 100;

        if ( PACKAGE_NAME_EMAIL.equals(packageName) ) {
            itemSize = 25;
        }

        return itemSize;
    }

    public static boolean isNonDeliveryPackage(String TAG, String packageName) {
        if (DEBUG) {
            SAEmailNotiLogs.LogI(TAG, "isNonDeliveryPackage():" + packageName);
        }

        synchronized (mNonDeliveryPackages) {
            return mNonDeliveryPackages.contains(packageName);
        }
    }

    public static ArrayList<String> getNonDeliveryPackages(String TAG) {

        if (DEBUG) {
            for (String pn : mNonDeliveryPackages) {
            }
        }

        synchronized (mNonDeliveryPackages) {
            // Returns a shallow copy taken under the lock, so the caller can iterate it while
            // other threads add or clear entries without a ConcurrentModificationException.
            return (ArrayList<String>) mNonDeliveryPackages.clone();
        }
    }

    public static boolean setNonDeliveryPackage(String TAG, String packageName) {
        boolean result = false;

        if(DEBUG) {
            SAEmailNotiLogs.LogI(TAG, "setNonDeliveryPackage()-" + packageName);
        }

        synchronized (mNonDeliveryPackages) {
            // Checking and adding under one lock keeps the list free of duplicates; the result is
            // true only when the name was newly added, so a repeat call for the same name returns
            // false.
            if (!mNonDeliveryPackages.contains(packageName)) {
                result = mNonDeliveryPackages.add(packageName);
            }
        }

        return result;
    }

    public static void clearNonDeliveryPackages(String TAG) {
        if(DEBUG) {
            SAEmailNotiLogs.LogI(TAG, "clearNonDeliveryPackages()");
        }

        synchronized (mNonDeliveryPackages) {
            mNonDeliveryPackages.clear();
        }
    }

}
