package com.samsung.android.app.twatchmanager;

import c9.a_2;

import m9.c_2;

/**
 * Sets workerFactory on the application. The field is assigned directly, so it must stay
 * non-private.
 */
public final class TWatchManagerApplication_MembersInjector implements a_2 {
  private final c_2 workerFactoryProvider;

  private TWatchManagerApplication_MembersInjector(c_2 workerFactoryProvider) {
    this.workerFactoryProvider = workerFactoryProvider;
  }

  public static a_2 create(c_2 workerFactoryProvider) {
    return new TWatchManagerApplication_MembersInjector(workerFactoryProvider);
  }

  public void injectMembers(Object instance) {
    // Any instance that is not a TWatchManagerApplication throws ClassCastException here.
    injectMembers((TWatchManagerApplication) instance);
  }

  public void injectMembers(TWatchManagerApplication instance) {
    // Calls the provider's get() on every injection.
    injectWorkerFactory(instance, (r1.a_2) workerFactoryProvider.get());
  }

  public static void injectWorkerFactory(TWatchManagerApplication instance, r1.a_2 workerFactory) {
    instance.workerFactory = workerFactory;
  }
}
