/*
 * Reports, by device address, either whether that device is in setup mode or that the check timed
 * out.
 */
package com.samsung.android.app.twatchmanager.connectionmanager.callback;

public interface ModeCheckCallback {
   void onModeFound(String address, boolean isSetupMode);

   void onTimeout(String address);
}
