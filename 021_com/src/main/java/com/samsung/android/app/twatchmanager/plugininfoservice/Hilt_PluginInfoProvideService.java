/*
 * Base Service for PluginInfoProvideService that wires it into Hilt. A ServiceComponentManager is
 * created once, on first demand, and its component is cast to
 * PluginInfoProvideService_GeneratedInjector. onCreate runs that injection before the superclass
 * onCreate, so the fields are set before the service's own startup code runs.
 */
package com.samsung.android.app.twatchmanager.plugininfoservice;

import android.app.Service;

import dagger.hilt.android.internal.managers.ServiceComponentManager;

import dagger.hilt.internal.GeneratedComponentManagerHolder;

public abstract class Hilt_PluginInfoProvideService extends Service implements GeneratedComponentManagerHolder {
  /**
   * Declared volatile so the double-checked read in componentManager() sees a fully built manager.
   */
  private volatile ServiceComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  // Created lazily with double-checked locking.
  public final ServiceComponentManager componentManager() {
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  /**
   * Creates the component manager.
   */
  public ServiceComponentManager createComponentManager() {
    return new ServiceComponentManager(this);
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  /**
   * Makes inject() run the injection only on its first call; it is not synchronized.
   */
  private boolean injected = false;

  public void inject() {
    if (!injected) {
      injected = true;
      ((PluginInfoProvideService_GeneratedInjector) generatedComponent()).injectPluginInfoProvideService(
      (PluginInfoProvideService) this);
    }
  }

  @Override
  public void onCreate() {
    inject();
    super.onCreate();
  }
}
