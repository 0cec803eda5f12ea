/*
 * Answers a broadcast asking for this app's package details. On the request action it looks up the
 * app's label through the package manager and broadcasts the package name and label back under the
 * reply action. Any other action is only logged.
 */
package com.samsung.android.uhm.framework.appregistry.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

public class GenericPluginAppBroadcastReceiver extends BroadcastReceiver {

	private static final String TAG = "GenericPluginAppBroadcastReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {
		if (null != intent) {
			String action = intent.getAction();
			if (action.equals(PluginIntents.ACTION_REQUEST_PLUGIN_APK_INFORMATION)) {
				Log.i(TAG, "Received Action REQUEST_PLUGIN_APK_INFORMATION");
				
				PackageManager packageManager = context.getApplicationContext().getPackageManager();
				
				Intent packageInfoIntent = new Intent(PluginIntents.ACTION_PLUGIN_APK_INFORMATION);
				String packageName = context.getPackageName();
				// Keeps only the part after the first colon, so "a:b" becomes "b"; with no colon
				// indexOf gives -1 and the whole name is kept.
				packageName = packageName.substring(packageName.indexOf(":") +1);
				String applicationName = null;
				try {
					ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, 0);
					CharSequence charSquenceAppName = packageManager.getApplicationLabel(applicationInfo);
					applicationName = charSquenceAppName.toString();
				} catch (PackageManager.NameNotFoundException e) {
					Log.e(TAG, "Application not found!!");
					e.printStackTrace();
				}
				
				packageInfoIntent.putExtra(PluginIntents.PACKAGE_NAME, packageName);
				packageInfoIntent.putExtra(PluginIntents.APPLICATION_NAME, applicationName);
				
				Log.i(TAG, "Package Name:" +  packageName + " App Name:" + applicationName);
				context.sendBroadcast(packageInfoIntent);
			} else {
				Log.i(TAG, "Action not defined so not supposed to receive it ");
			}
		}
	}
}
