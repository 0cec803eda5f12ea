/*
 * Keeps one app-wide SharedPreferences wrapper that records deleted account ids as a single string
 * of "id;" entries. getPreferences builds the instance from the first Context passed and returns
 * that same instance on every later call.
 */
package com.samsung.accessory.emailnotiprovider.backend;

import android.content.Context;
import android.content.SharedPreferences;

public class Preferences {
    
    private static final String PREFERENCES_FILE = "EmailNotiProvider";
    
    private String DELETED_ACCOUNT;

    final SharedPreferences mSharedPreferences;

    private static Preferences sPreferences;

    private Preferences(Context context) {
        mSharedPreferences = context.getSharedPreferences(PREFERENCES_FILE,Context.MODE_PRIVATE);
    }

    public synchronized static Preferences getPreferences(Context context) {
        if (sPreferences == null) {
            sPreferences = new Preferences(context);
        }
        return sPreferences;
    }

    public String getDeletedAccountPref(){
        return mSharedPreferences.getString(DELETED_ACCOUNT, "");
    }

    public void setDeletedAccountPref(int accountId){

        SharedPreferences.Editor editor = mSharedPreferences.edit();
        String prevStr = mSharedPreferences.getString(DELETED_ACCOUNT, "");
        // Appends without checking for duplicates, so adding 5 and then 12 gives "5;12;".
        editor.putString(DELETED_ACCOUNT, prevStr+accountId+";");
        editor.apply();
        
    }
    
    /**
     * Removes every whole "id;" entry from the stored string.
     */
    public void removeDeletedAccountPref(int accountId) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        String prevStr = mSharedPreferences.getString(DELETED_ACCOUNT, "");
        // The added leading ";" lets the look-behind match the first entry too, so only whole ids
        // are removed. Removing 2 from "12;2;" turns ";12;2;" into ";12;", which becomes "12;".
        prevStr = (";"+prevStr).replaceAll("(?<=;)"+accountId+";","").substring(1);
        editor.putString(DELETED_ACCOUNT,prevStr);
        editor.apply();
    }
}
