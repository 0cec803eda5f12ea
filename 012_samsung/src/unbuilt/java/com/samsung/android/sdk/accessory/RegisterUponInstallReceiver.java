/*
 * On the register-after-install broadcast, starts each service endpoint class that SAConfigUtil
 * lists by retargeting the same intent at each class name in turn. Any other action is ignored. An
 * app without the configuration metadata yields an empty list, so nothing starts.
 */
package com.samsung.android.sdk.accessory;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.Iterator;
import java.util.List;

public class RegisterUponInstallReceiver extends BroadcastReceiver {

	private static String	TAG	= RegisterUponInstallReceiver.class.getSimpleName();

	@Override
	public void onReceive(Context context, Intent intent) {
		List<String> uProviderList;
		String uClassNameInstantiated;
		if (intent.getAction().equals("android.accessory.device.action.REGISTER_AFTER_INSTALL")) {
			Log.i(TAG, "ACTION_REGISTER_UPON_INSTALL ");
			SAConfigUtil uConfigUtils = SAConfigUtil.getDefultInstance(context);
			uProviderList = uConfigUtils.getListOfServiceEndPoints();
			Iterator<String> it = uProviderList.iterator();
			while (it.hasNext()) {
				uClassNameInstantiated = it.next();
				Log.v(TAG, "IntentService class: " + uClassNameInstantiated);
				intent.setClassName(context, uClassNameInstantiated);
				context.startService(intent);
			}
		}
	}
}
