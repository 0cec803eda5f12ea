/*
 * Declares the method through which Hilt's component injects a WelcomeFragment's dependencies.
 */
package com.samsung.android.app.watchmanager.setupwizard.welcome;

public interface WelcomeFragment_GeneratedInjector {
  void injectWelcomeFragment(WelcomeFragment fragment);
}
