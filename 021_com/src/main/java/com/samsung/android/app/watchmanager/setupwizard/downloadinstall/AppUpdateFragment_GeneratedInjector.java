/*
 * Declares the hook Hilt's generated component uses to inject AppUpdateFragment.
 */
package com.samsung.android.app.watchmanager.setupwizard.downloadinstall;

public interface AppUpdateFragment_GeneratedInjector {
  void injectAppUpdateFragment(AppUpdateFragment appUpdateFragment);
}
