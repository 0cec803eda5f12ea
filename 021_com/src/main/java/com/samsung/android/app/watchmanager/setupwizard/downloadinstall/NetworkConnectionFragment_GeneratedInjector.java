/*
 * Declares the one method a component implements to inject a NetworkConnectionFragment.
 */
package com.samsung.android.app.watchmanager.setupwizard.downloadinstall;

public interface NetworkConnectionFragment_GeneratedInjector {
  void injectNetworkConnectionFragment(NetworkConnectionFragment networkConnectionFragment);
}
