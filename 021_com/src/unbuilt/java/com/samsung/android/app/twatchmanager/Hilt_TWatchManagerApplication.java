package com.samsung.android.app.twatchmanager;

import android.app.Application;

import dagger.hilt.android.internal.managers.g_2;
import dagger.hilt.android.internal.managers.h;

import k9.a_2;

import l9.b_2;

/**
 * Application base that builds the singleton component and injects the application's members.
 */
public abstract class Hilt_TWatchManagerApplication extends Application implements
        b_2 {
  private final g_2 componentManager = new g_2(
      new h() {
        @Override
        public Object get() {
          return DaggerTWatchManagerApplication_HiltComponents_SingletonC.builder()
              .applicationContextModule(new a_2(Hilt_TWatchManagerApplication.this)).build();
        }
      });

  private boolean injected = false;

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  public final g_2 componentManager() {
    return componentManager;
  }

  public void hiltInternalInject() {
    // The guard makes repeated calls inject only once.
    if (!injected) {
      injected = true;
      ((TWatchManagerApplication_GeneratedInjector) generatedComponent()).injectTWatchManagerApplication((TWatchManagerApplication) this);
    }
  }

  @Override
  public void onCreate() {
    // Injection comes before super.onCreate(), so a subclass that calls super.onCreate() first
    // already sees its injected fields.
    hiltInternalInject();
    super.onCreate();
  }
}
