/*
 * Clears two stored checks when this package is replaced by a reinstall or update. Afterwards the
 * installed-check flag reads false and the saved day of year reads 0.
 */
package com.samsung.android.gear1plugin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public class GMReInstallReceiver extends BroadcastReceiver {
    public static final String REINSTALL_ACTION = "android.intent.action.PACKAGE_REPLACED";
    private static final String PACKAGE_NAME = "com.samsung.android.gear1plugin";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(REINSTALL_ACTION)) {
            // A package broadcast carries a package: URI, whose scheme-specific part is the
            // package name; the compare ignores case.
            if (PACKAGE_NAME.equalsIgnoreCase(intent.getData().getSchemeSpecificPart())) {
                // reset prefs when plugin is re-installed
                final SharedPreferences mInstalled = context.getSharedPreferences("prefInstalled", 0);
                SharedPreferences.Editor edit = mInstalled.edit();
                edit.putBoolean("mIsCheckedInstalled", false);
                edit.commit();

                final SharedPreferences mServerSide = context.getSharedPreferences("prefServerSide", 0);
                edit = mServerSide.edit();
                // Day-of-year values from Calendar run from 1 to 366, so 0 matches no real day.
                edit.putInt("checkedDayOfYear", 0);
                edit.commit();
            }
        }
    }

}
