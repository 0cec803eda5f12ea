/*
 * Sets a SwitchingEventReceiver's launch history tracker from a single Dagger provider. create
 * keeps the provider, and each injectMembers call asks it for a value. The static setter then
 * writes the receiver's field directly, so that field must be reachable from this package.
 */
package com.samsung.android.app.watchmanager.switching;

import dagger.MembersInjector;

import com.samsung.android.app.watchmanager.setupwizard.history.domain.LaunchHistoryTracker;

import dagger.internal.Provider;

public final class SwitchingEventReceiver_MembersInjector implements MembersInjector {
  private final Provider launchHistoryTrackerProvider;

  private SwitchingEventReceiver_MembersInjector(
      Provider launchHistoryTrackerProvider) {
    this.launchHistoryTrackerProvider = launchHistoryTrackerProvider;
  }

  public static MembersInjector create(
      Provider launchHistoryTrackerProvider) {
    return new SwitchingEventReceiver_MembersInjector(launchHistoryTrackerProvider);
  }

  /**
   * Casts the untyped instance and delegates; an object that is not a SwitchingEventReceiver
   * throws ClassCastException.
   */
  public void injectMembers(Object instance) {
    injectMembers((SwitchingEventReceiver) instance);
  }

  public void injectMembers(SwitchingEventReceiver instance) {
    injectLaunchHistoryTracker(instance, (LaunchHistoryTracker) launchHistoryTrackerProvider.get());
  }

  public static void injectLaunchHistoryTracker(SwitchingEventReceiver instance,
      LaunchHistoryTracker launchHistoryTracker) {
    instance.launchHistoryTracker = launchHistoryTracker;
  }
}
