/*
 * Answers per-package questions with static lookups. Two fixed lists, delete-all and third-party
 * packages, are filled once at class load. A non-delivery list can be edited at runtime, and a
 * per-package cap limits synced items. Each list is guarded by synchronizing on the list itself,
 * so calls from different threads are serialized per list. The non-delivery list lives only in
 * memory and starts empty in every process until setNonDeliveryPackage adds names. The TAG
 * argument only labels log lines, which appear only on eng builds.
 */
package com.samsung.accessory.emailnotiprovider.nsync.model;

import android.os.Build;
import android.util.secutil.Log;

import java.util.ArrayList;

public final class PackageInfo {
    public static final String PACKAGE_NAME_PHONE = "com.android.phone";
    public static final String PACKAGE_NAME_EMAIL = "com.android.email";

    public static final String PACKAGE_NAME_WEATHER = "com.sec.android.widgetapp.ap.hero.accuweather";
    public static final String PACKAGE_NAME_MOBILE_SINGLE = "com.sds.mobiledesk";

    public static final String PACKAGE_NAME_FACEBOOK = "com.facebook.katana";
    public static final String PACKAGE_NAME_GOOGLE_MAIL = "com.google.android.gm";
    public static final String PACKAGE_NAME_GOOGLE_PLUS = "com.google.android.apps.plus";
    public static final String PACKAGE_NAME_GOOGLE_QUICKSEARCH = "com.google.android.googlequicksearchbox";
    public static final String PACKAGE_NAME_GOOGLE_TALK = "com.google.android.talk";
    public static final String PACKAGE_NAME_TWITTER = "com.twitter.android";

    /**
     * True only on "eng" builds. It gates the log calls below.
     */
    private static final boolean DEBUG = Build.TYPE.equals("eng");

    /**
     * The delete-all and third-party lists are changed only in the static block. The non-delivery
     * list changes through setNonDeliveryPackage and clearNonDeliveryPackages.
     */
    private static ArrayList<String> mDeleteAllPackages = new ArrayList<String>();
    private static ArrayList<String> mThirdPartyPackages = new ArrayList<String>();
    private static ArrayList<String> mNonDeliveryPackages = new ArrayList<String>();

    static {
        // Order within each list is irrelevant, because the lists are only read through
        // contains().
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

    // Delete All
    public static boolean isDeleteAllPackage(String TAG, String packageName) {
        if (DEBUG) Log.i(TAG, "isDeleteAllPackage():" + packageName);
        boolean bResult;
        // contains() uses case-sensitive equals. A null name returns false, since no list holds
        // null.
        synchronized (mDeleteAllPackages) {
            bResult = mDeleteAllPackages.contains(packageName);
        }
        return bResult;
    }

    // Third Party
    public static boolean isThirdPartyPackage(String TAG, String packageName) {
        if (DEBUG) Log.i(TAG, "isThirdPartyPackage():" + packageName);
        boolean bResult;
        synchronized (mThirdPartyPackages) {
            bResult = mThirdPartyPackages.contains(packageName);
        }
        return bResult;
    }

    // Max items
    public static int getPackagesItemSize(String TAG, String packageName) {
        if (DEBUG) Log.i(TAG, "getPackagesItemSize()-" + packageName);
        // The email package gets 25 and every other name, including null, gets 100. equals is
        // called on the constant, so a null name is handled.
        int maxItem = NSyncInfo.MAX_ITEMS_FOR_SYNC;

        if (PACKAGE_NAME_EMAIL.equals(packageName)) {
            maxItem = NSyncInfo.MAX_ITEMS_FOR_EMAIL;
        }

        return maxItem;
    }

    // Non-Delivery
    public static boolean isNonDeliveryPackage(String TAG, String packageName) {
        if (DEBUG) Log.i(TAG, "isNonDeliveryPackage():" + packageName);
        boolean bResult;
        // Returns false for every name until setNonDeliveryPackage has added it.
        synchronized (mNonDeliveryPackages) {
            bResult = mNonDeliveryPackages.contains(packageName);
        }
        return bResult;
    }

    public static ArrayList<String> getNonDeliveryPackages(String TAG) {
        if (DEBUG) {
            for (String item : mNonDeliveryPackages) {
            }
        }

        ArrayList<String> tempList;
        synchronized (mNonDeliveryPackages) {
            // Returns a shallow copy taken under the lock, so callers can iterate or change it
            // without touching or racing the shared list.
            tempList = (ArrayList<String>) mNonDeliveryPackages.clone();
        }
        return tempList;
    }

    public static boolean setNonDeliveryPackage(String TAG, String packageName) {
        if (DEBUG) Log.i(TAG, "setNonDeliveryPackage()-" + packageName);
        boolean bResult = false;
        synchronized (mNonDeliveryPackages) {
            // The duplicate check and the add happen under the same lock. The first call for a
            // name returns true, a repeat returns false, and the list never holds duplicates.
            if (!mNonDeliveryPackages.contains(packageName)) {
                bResult = mNonDeliveryPackages.add(packageName);
            }
        }
        return bResult;
    }

    public static void clearNonDeliveryPackages(String TAG) {
        if (DEBUG) Log.i(TAG, "clearNonDeliveryPackages()");
        synchronized (mNonDeliveryPackages) {
            // Afterwards isNonDeliveryPackage returns false for every name until names are set
            // again.
            mNonDeliveryPackages.clear();
        }
    }

}
