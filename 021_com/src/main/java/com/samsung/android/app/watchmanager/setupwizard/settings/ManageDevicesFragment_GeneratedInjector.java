/*
 * Declares the method through which Hilt's component injects a ManageDevicesFragment's
 * dependencies.
 */
package com.samsung.android.app.watchmanager.setupwizard.settings;

public interface ManageDevicesFragment_GeneratedInjector {
  void injectManageDevicesFragment(ManageDevicesFragment fragment);
}
