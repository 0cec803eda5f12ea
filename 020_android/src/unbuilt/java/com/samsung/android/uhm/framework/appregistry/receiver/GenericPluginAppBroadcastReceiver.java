/*
 * Answers a package-information request broadcast by sending back a broadcast that carries this
 * app's package name and its label. onReceive checks the action, derives the package name from the
 * context, looks up the label through PackageManager, and puts both as extras on a reply intent
 * whose action and extra keys come from PluginIntents.
 */
package com.samsung.android.uhm.framework.appregistry.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

public class GenericPluginAppBroadcastReceiver extends BroadcastReceiver {
	private static final String TAG = "GenericPluginAppBroadcastReceiver";
	@Override
	public void onReceive(Context context, Intent intent) {
		if(intent!=null)
		{
			
			String action = intent.getAction();
			
			if(action.equals(PluginIntents.ACTION_REQUEST_PLUGIN_APK_INFORMATION))
			{
				Log.i(TAG,"Received Action REQUEST_PLUGIN_APK_INFORMATION");
				/*
				 * Creating broadcast to be sent to the requesting app
				 */
				PackageManager pm= context.getApplicationContext().getPackageManager();
				
				String packageName = null;
				String appName = null;

				
				Intent packageInfoIntent = new Intent(PluginIntents.ACTION_PLUGIN_APK_INFORMATION);
				packageName = context.getPackageName();
				// Keeps only the text after the first colon, so "a:b" becomes "b"; with no colon
				// indexOf gives -1, and the whole name is kept.
				packageName = packageName.substring(packageName.indexOf(":")+1);

				try {

					// If the package is not found, appName stays null and the reply is still sent
					// with a null label.
					appName = pm.getApplicationLabel(pm.getApplicationInfo(packageName, 0)).toString();

				} catch (PackageManager.NameNotFoundException e) {
					Log.e(TAG,"Application not found!!");
					e.printStackTrace();

				}


				packageInfoIntent.putExtra(PluginIntents.PACKAGE_NAME, packageName);
				packageInfoIntent.putExtra(PluginIntents.APPLICATION_NAME, appName);
				Log.i(TAG,"Package Name:"+ packageName + " App Name:"+appName);

				context.sendBroadcast(packageInfoIntent);
			}
			else
			{
				Log.i(TAG,"Action not defined so not supposed to receive it ");
			}
			
			
		}
	}
}
