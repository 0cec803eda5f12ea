/*
 * Base class for CommonStaticReceiver that injects its dependencies when a broadcast arrives.
 * Injection runs inside onReceive, so an overriding onReceive must call this one before it uses
 * any injected field.
 */
package com.samsung.android.app.twatchmanager.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import dagger.hilt.android.internal.managers.BroadcastReceiverComponentManager;

abstract class Hilt_CommonStaticReceiver extends BroadcastReceiver {
  /**
   * This is volatile so that the unlocked first check sees a write made under the lock by another
   * thread.
   */
  private volatile boolean injected = false;

  private final Object injectedLock = new Object();

  @Override
  public void onReceive(Context context, Intent intent) {
    inject(context);
  }

  // Double-checked so members are injected only once per receiver instance
  public void inject(Context context) {
    if (!injected) {
      synchronized (injectedLock) {
        if (!injected) {
          // The component is looked up from the context the broadcast was delivered with.
          CommonStaticReceiver_GeneratedInjector injector =
              (CommonStaticReceiver_GeneratedInjector) BroadcastReceiverComponentManager.generatedComponent(context);
          // This cast holds only when the runtime object is a CommonStaticReceiver.
          CommonStaticReceiver injectInternal = (CommonStaticReceiver) this;
          injector.injectCommonStaticReceiver(
              injectInternal);
          injected = true;
        }
      }
    }
  }
}
