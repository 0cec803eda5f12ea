/*
 * Assigns TWatchManagerApplication.workerFactory from a Provider of HiltWorkerFactory. create
 * wraps the provider, and each injectMembers call reads it once and writes the field.
 */
package com.samsung.android.app.twatchmanager;

import androidx.hilt.work.HiltWorkerFactory;
import dagger.MembersInjector;
import dagger.internal.Provider;

public final class TWatchManagerApplication_MembersInjector implements MembersInjector {
  private final Provider workerFactoryProvider;

  private TWatchManagerApplication_MembersInjector(Provider workerFactoryProvider) {
    this.workerFactoryProvider = workerFactoryProvider;
  }

  public static MembersInjector create(Provider workerFactoryProvider) {
    return new TWatchManagerApplication_MembersInjector(workerFactoryProvider);
  }

  public void injectMembers(Object instance) {
    // Raw-type overload that casts, so passing any other type throws ClassCastException.
    injectMembers((TWatchManagerApplication) instance);
  }

  public void injectMembers(TWatchManagerApplication instance) {
    injectWorkerFactory(instance, (HiltWorkerFactory) workerFactoryProvider.get());
  }

  /**
   * Static, so callers with a ready factory can set the field without a Provider.
   */
  public static void injectWorkerFactory(TWatchManagerApplication instance, HiltWorkerFactory workerFactory) {
    instance.workerFactory = workerFactory;
  }
}
