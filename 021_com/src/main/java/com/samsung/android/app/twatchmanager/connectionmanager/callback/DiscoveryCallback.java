/*
 * Callback for a discovery run: one call for each wearable found, and another call when discovery
 * finishes.
 */
package com.samsung.android.app.twatchmanager.connectionmanager.callback;

import com.samsung.android.app.twatchmanager.connectionmanager.define.WearableDevice;

public interface DiscoveryCallback {
   void onDeviceFound(WearableDevice wearableDevice);

   void onDiscoveryFinished();
}
