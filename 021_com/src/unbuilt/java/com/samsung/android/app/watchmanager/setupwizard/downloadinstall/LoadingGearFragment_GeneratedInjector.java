/*
 * Declares the hook that injects dependencies into a LoadingGearFragment.
 */
package com.samsung.android.app.watchmanager.setupwizard.downloadinstall;

public interface LoadingGearFragment_GeneratedInjector {
  void injectLoadingGearFragment(LoadingGearFragment loadingGearFragment);
}
