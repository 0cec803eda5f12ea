/*
 * Deletes the cached app icon file for a package when the system reports that the package was
 * removed. The package name comes from the broadcast's data URI, and NotiUtils maps it to the icon
 * file's path.
 */
package com.samsung.android.gear2plugin.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.samsung.android.gear2plugin.activity.notification.NotificationListAdapter;

import java.io.File;

public class Gear2PluginReceiver extends BroadcastReceiver {
	private static final String TAG = Gear2PluginReceiver.class.getSimpleName();

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent != null) {
			String action = intent.getAction();
			// Any other action, or a null action, is ignored without logging.
			if (action != null && action.equals(Intent.ACTION_PACKAGE_REMOVED)) {
				Uri data = intent.getData();
				if (data != null) {
					String pkg = data.toString();
					// Keeps the text after the first colon, so "package:com.example.app" yields
					// "com.example.app". With no colon, indexOf returns -1 and the +1 gives 0, so
					// the whole string is kept.
					pkg = pkg.substring(pkg.indexOf(":")+1);
					Log.i(TAG, "onReceive ACTION_PACKAGE_REMOVED called pkg :" + pkg);
					String mIconName = NotificationListAdapter.NotiUtils.getAppIconNameByPackageName(context, pkg);
					File file = new File(mIconName);
					// Deletes only when the file exists; a missing cache file is not treated as an
					// error.
					if (file != null && file.exists()) {
						boolean result = file.delete();
						Log.d(TAG, "Cache file delete result : " + result);
					}
				}
			}
		}
	}

}
