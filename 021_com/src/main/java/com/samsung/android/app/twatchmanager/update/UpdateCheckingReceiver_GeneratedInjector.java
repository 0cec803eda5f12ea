/*
 * Declares the one injection method the dependency component exposes for UpdateCheckingReceiver.
 */
package com.samsung.android.app.twatchmanager.update;

public interface UpdateCheckingReceiver_GeneratedInjector {
  /**
   * SingletonC implements this; the receiver casts its component to this type to inject itself.
   */
  void injectUpdateCheckingReceiver(UpdateCheckingReceiver updateCheckingReceiver);
}
