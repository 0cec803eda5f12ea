/*
 * Keeps process-wide state in static volatile fields: the application context, captured in
 * onCreate, an in-activity flag set by the settings screens, and an in-sync flag. Each field is
 * read and written through static accessors. getAppContext returns null before onCreate runs.
 * Startup also broadcasts a start action for a provider service receiver.
 */
package com.samsung.accessory.sapedometertransferservice;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.util.secutil.Log;

public class PedoaccessroyApplication extends Application
{
	private static final String TAG = PedoaccessroyApplication.class.getCanonicalName();
	private static volatile Context context;
	private static volatile boolean inActivity = false;
	private static volatile boolean inSync = false;
	
	@Override
	public void onCreate() {
		context = getApplicationContext();
		super.onCreate();
		
		Log.secE(TAG, "Start SAProviderServiceStartReceiver");
		Intent startIntent = new Intent("com.sec.android.SAPROVIDERSERVICESTARTRECEIVER_START");
		context.sendBroadcast(startIntent);

	}
	
	public static Context getAppContext() {
		return PedoaccessroyApplication.context;
	}
	
	public static boolean isInActivity(){
		return inActivity;
	}
	
	public static void setInActivity(boolean flag){
		inActivity = flag;
	}
	
	public static boolean isInSync(){
		return inSync;
	}
	
	public static void setInSync(boolean flag){
		inSync = flag;
	}	
}
