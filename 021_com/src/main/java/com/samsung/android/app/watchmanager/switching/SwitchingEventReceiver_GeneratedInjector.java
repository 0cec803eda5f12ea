/*
 * Declares the method through which Hilt's component injects a SwitchingEventReceiver's
 * dependencies.
 */
package com.samsung.android.app.watchmanager.switching;

public interface SwitchingEventReceiver_GeneratedInjector {
  void injectSwitchingEventReceiver(SwitchingEventReceiver switchingEventReceiver);
}
