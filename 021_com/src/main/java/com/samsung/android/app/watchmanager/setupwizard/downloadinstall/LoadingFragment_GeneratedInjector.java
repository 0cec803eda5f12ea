/*
 * Declares the hook Hilt's generated component uses to inject LoadingFragment.
 */
package com.samsung.android.app.watchmanager.setupwizard.downloadinstall;

public interface LoadingFragment_GeneratedInjector {
  void injectLoadingFragment(LoadingFragment loadingFragment);
}
