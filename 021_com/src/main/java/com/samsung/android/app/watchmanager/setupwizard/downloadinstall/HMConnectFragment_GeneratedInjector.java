/*
 * Fills the injected fields of the HMConnectFragment it is given; inject() calls it at most once
 * per fragment.
 */
package com.samsung.android.app.watchmanager.setupwizard.downloadinstall;

/**
 * Implemented by the component that Hilt_HMConnectFragment.inject casts generatedComponent() to.
 */
public interface HMConnectFragment_GeneratedInjector {
  void injectHMConnectFragment(HMConnectFragment hmConnectFragment);
}
