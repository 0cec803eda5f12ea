/*
 * Answers a request broadcast by broadcasting back this app's package name and its label.
 * onReceive does nothing on a null intent and only logs any action other than the request. For the
 * request it trims the package name, looks up the label through the PackageManager, and sends both
 * values as extras on an ACTION_PLUGIN_APK_INFORMATION intent.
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
		if(intent !=null){
			if(PluginIntents.ACTION_REQUEST_PLUGIN_APK_INFORMATION.equals(intent.getAction())){
				Log.i(TAG,"Received Action REQUEST_PLUGIN_APK_INFORMATION");
				PackageManager pm= context.getApplicationContext().getPackageManager();
				Intent packageInfoIntent=new Intent(PluginIntents.ACTION_PLUGIN_APK_INFORMATION);
				String packageName = context.getPackageName();
				// Keeps only the text after the first colon, so "a:b.c" becomes "b.c"; with no
				// colon indexOf gives -1 and the whole name is kept.
				packageName = packageName.substring(packageName.indexOf(":")+1);
				ApplicationInfo ai;
				String applicationName=null;
				try {
					ai = pm.getApplicationInfo(packageName, 0);
					applicationName= pm.getApplicationLabel(ai).toString();
				} catch (PackageManager.NameNotFoundException e) {
					// On lookup failure the reply is still sent, with a null application name
					// extra.
					Log.e(TAG, "Application not found!!");
					e.printStackTrace();
				}
				packageInfoIntent.putExtra(PluginIntents.PACKAGE_NAME, packageName);
				packageInfoIntent.putExtra(PluginIntents.APPLICATION_NAME, applicationName);
				Log.i(TAG,  "Package Name:"+packageName+" App Name:"+applicationName);
				context.sendBroadcast(packageInfoIntent);
			}else{
				//We should not be receiving this
				Log.i(TAG,"Action not defined so not supposed to receive it ");
			}
		}
	}

}
