/*
 * Fans an accessory attach or detach broadcast out to every service endpoint class that
 * SAConfigUtil lists. It retargets the same intent at each class in turn and starts it. The
 * endpoint list is loaded before the action is checked, which may parse the services
 * configuration, so that lookup happens for any action received.
 */
package com.samsung.android.sdk.accessory;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.Iterator;
import java.util.List;

public class DeviceAttachedBroadcastReceiver extends BroadcastReceiver {
	private String TAG = DeviceAttachedBroadcastReceiver.class.getSimpleName();

	@Override
	public void onReceive(Context context, Intent intent) {
		String uClassNameInstantiated;
		List<String> uServiceEndpointList;

		Log.i(TAG, "Intent action is " + intent.getAction());

		SAConfigUtil uServiceEndPointsLocator = SAConfigUtil.getDefultInstance(context);
		uServiceEndpointList = uServiceEndPointsLocator.getListOfServiceEndPoints();

		Iterator<String> it = uServiceEndpointList.iterator();

		// The attached action is matched ignoring case, while the detached action must match
		// exactly. An empty endpoint list starts no service.
		if (intent.getAction().equalsIgnoreCase(SAManagerAgent.ACTION_ACCESSORY_ATTACHED)) {
			while (it.hasNext()) {
				uClassNameInstantiated = it.next();
				Log.v(TAG, "Consumer IntentService class: " + uClassNameInstantiated);
				intent.setClassName(context, uClassNameInstantiated);
				context.startService(intent);
			}
		} else if (intent.getAction().equals(SAManagerAgent.ACTION_ACCESSORY_DETACHED)) {
			while (it.hasNext()) {
				uClassNameInstantiated = it.next();
				Log.v(TAG, "IntentService class: " + uClassNameInstantiated);
				intent.setClassName(context, uClassNameInstantiated);
				context.startService(intent);
			}
		}

	}
};
