/*
 * Handles the package-replaced broadcast for this app's own package by resetting two saved values,
 * so that after an upgrade the add-on install check and the server-side check run again.
 * Broadcasts for other packages are ignored.
 */
package com.samsung.android.app.watchmanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public class GMReInstallReceiver extends BroadcastReceiver {
	private static final String PACKAGE_NAME = "com.samsung.android.app.watchmanager";
	public static final String REINSTALL_ACTION = "android.intent.action.PACKAGE_REPLACED";
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// The package name is the scheme-specific part of the intent's data URI, and it is
		// compared without regard to case.
		if (intent.getAction().equals(REINSTALL_ACTION)){
			String pkgName = intent.getData().getSchemeSpecificPart();
			if (PACKAGE_NAME.equalsIgnoreCase(pkgName)){
				SharedPreferences prefInstalled = context.getSharedPreferences("prefInstalled", 0);
				SharedPreferences.Editor editorInstalled = prefInstalled.edit();
				
				/* If once app is upgraded, add-ons installed status should be checked again*/
				editorInstalled.putBoolean("mIsCheckedInstalled", false);
				editorInstalled.commit();
				
				SharedPreferences prefServerSide = context.getSharedPreferences("prefServerSide", 0);
				SharedPreferences.Editor editorServerSide = prefServerSide.edit();
				
				/* If once app is upgraded, server side should be checked again */
				editorServerSide.putInt("checkedDayOfYear", 0);
				editorServerSide.commit();
			}
		}
	}
}
