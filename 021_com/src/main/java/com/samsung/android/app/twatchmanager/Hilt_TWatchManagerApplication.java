/*
 * Application base class that owns the Hilt singleton component and injects the application's
 * fields once, before the parent onCreate runs. The supplier below builds the singleton component
 * with an ApplicationContextModule wrapping this application. ApplicationComponentManager holds
 * the result and returns it from generatedComponent.
 */
package com.samsung.android.app.twatchmanager;

import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.android.internal.managers.ComponentSupplier;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.internal.GeneratedComponentManagerHolder;

import com.samsung.android.app.watchmanager.GearManagerApplication;

public abstract class Hilt_TWatchManagerApplication extends GearManagerApplication implements
        GeneratedComponentManagerHolder {
  private final ApplicationComponentManager componentManager = new ApplicationComponentManager(
      new ComponentSupplier() {
        @Override
        public Object get() {
          return DaggerTWatchManagerApplication_HiltComponents_SingletonC.builder()
              .applicationContextModule(new ApplicationContextModule(Hilt_TWatchManagerApplication.this)).build();
        }
      });

  /**
   * Guards hiltInternalInject so repeated calls inject only once; it is set to true before the
   * injection call.
   */
  private boolean injected = false;

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  public final ApplicationComponentManager componentManager() {
    return componentManager;
  }

  public void hiltInternalInject() {
    if (!injected) {
      injected = true;
      ((TWatchManagerApplication_GeneratedInjector) generatedComponent()).injectTWatchManagerApplication((TWatchManagerApplication) this);
    }
  }

  @Override
  public void onCreate() {
    // Injection comes first so the injected fields are already set while
    // GearManagerApplication.onCreate runs.
    hiltInternalInject();
    super.onCreate();
  }
}
