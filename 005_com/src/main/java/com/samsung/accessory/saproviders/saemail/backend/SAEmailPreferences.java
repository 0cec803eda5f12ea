/*
 * Process-wide store, in a private shared-preferences file, for a list of deleted account ids and
 * a signature string. The list is kept as one string of "id;" entries, appended by
 * setDeletedAccountPref and pruned by removeDeletedAccountPref.
 */
package com.samsung.accessory.saproviders.saemail.backend;

import android.content.Context;
import android.content.SharedPreferences;

public class SAEmailPreferences {

    final SharedPreferences mSharedPreferences;

    private static final String PREFERENCES_FILE = "SAEmailNotiProvider";

    private static SAEmailPreferences sPreferences;

    private String DELETED_ACCOUNT;

    private SAEmailPreferences(Context context) {

        mSharedPreferences = context.getSharedPreferences(PREFERENCES_FILE, Context.MODE_PRIVATE);
    }

    /**
     * Lazily creates the one instance under the class lock; only the first caller's context is
     * used, and later context arguments are ignored.
     */
    public static synchronized SAEmailPreferences getPreferences(Context context) {

        if (sPreferences == null) {

            sPreferences = new SAEmailPreferences(context);
        }

        return sPreferences;
    }

    public String getDeletedAccountPref() {

        String reply = mSharedPreferences.getString(DELETED_ACCOUNT, "");
        return reply;
    }

    public void setDeletedAccountPref(int accountId) {

        SharedPreferences.Editor ed = mSharedPreferences.edit();
        String prevStr = mSharedPreferences.getString(DELETED_ACCOUNT, "");
        // Appends without checking for duplicates: "" becomes "7;", then "7;12;", and setting 7
        // again gives "7;12;7;".
        ed.putString(DELETED_ACCOUNT, prevStr + accountId + ";");
        ed.apply();
    }

    /**
     * Removes every whole "id;" entry from the stored string.
     */
    public void removeDeletedAccountPref(int accountId) {

        SharedPreferences.Editor ed = mSharedPreferences.edit();
        String prevStr = mSharedPreferences.getString(DELETED_ACCOUNT, "");

        // The leading ';' lets the lookbehind match the first entry too and stops an id from
        // matching the tail of a longer one: removing 2 from "12;2;" turns ";12;2;" into ";12;",
        // and substring(1) drops the added ';' to leave "12;".
        String newStr = (";" + prevStr).replaceAll("(?<=;)" + accountId + ";", "").substring(1);

        ed.putString(DELETED_ACCOUNT, newStr);
        ed.apply();
    }

    public void setSignturePref(String s) {

        SharedPreferences.Editor ed = mSharedPreferences.edit();
        ed.putString("SIGNATURE", s);
        ed.apply();
    }

    public String getSignturePref() {

        String signatureString = mSharedPreferences.getString("SIGNATURE", "");
        return signatureString;
    }
}
