/*
 * Declares the one hook a Dagger component calls to inject a WatchTransferFragment.
 */
package com.samsung.android.app.watchmanager.setupwizard.pairing.transfer;

public interface WatchTransferFragment_GeneratedInjector {
  void injectWatchTransferFragment(WatchTransferFragment watchTransferFragment);
}
