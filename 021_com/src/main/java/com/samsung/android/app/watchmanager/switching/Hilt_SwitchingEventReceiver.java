/*
 * Injects a SwitchingEventReceiver's dependencies the first time it receives a broadcast.
 * onReceive only calls inject, so a subclass that overrides onReceive must call super before it
 * uses its injected fields.
 */
package com.samsung.android.app.watchmanager.switching;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import dagger.hilt.android.internal.managers.BroadcastReceiverComponentManager;

public abstract class Hilt_SwitchingEventReceiver extends BroadcastReceiver {
  private volatile boolean injected = false;

  private final Object injectedLock = new Object();

  @Override
  public void onReceive(Context context, Intent intent) {
    inject(context);
  }

  public void inject(Context context) {
    // The volatile flag lets later broadcasts skip the lock, and the second check inside the lock
    // stops two threads from both injecting.
    if (!injected) {
      synchronized (injectedLock) {
        if (!injected) {
          SwitchingEventReceiver_GeneratedInjector injector = ((SwitchingEventReceiver_GeneratedInjector) BroadcastReceiverComponentManager.generatedComponent(context));
          injector.injectSwitchingEventReceiver((SwitchingEventReceiver) this);
          injected = true;
        }
      }
    }
  }
}
