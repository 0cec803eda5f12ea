/*
 * Holds the tracker's provider and, on each injection, copies a fresh value from it into the
 * receiver's field. The untyped overload casts and forwards to the typed one. Instances come only
 * from create, since the constructor is private.
 */
package com.samsung.android.app.twatchmanager.update;

import dagger.MembersInjector;

import com.samsung.android.app.watchmanager.setupwizard.history.domain.LaunchHistoryTracker;

import dagger.internal.Provider;

/**
 * Sets launchHistoryTracker on an UpdateCheckingReceiver from its provider.
 */
public final class UpdateCheckingReceiver_MembersInjector implements MembersInjector {
  private final Provider launchHistoryTrackerProvider;

  private UpdateCheckingReceiver_MembersInjector(Provider launchHistoryTrackerProvider) {
    this.launchHistoryTrackerProvider = launchHistoryTrackerProvider;
  }

  public static MembersInjector create(Provider launchHistoryTrackerProvider) {
    return new UpdateCheckingReceiver_MembersInjector(launchHistoryTrackerProvider);
  }

  public void injectMembers(Object instance) {
    injectMembers((UpdateCheckingReceiver) instance);
  }

  public void injectMembers(UpdateCheckingReceiver instance) {
    injectLaunchHistoryTracker(instance, (LaunchHistoryTracker) launchHistoryTrackerProvider.get());
  }

  public static void injectLaunchHistoryTracker(UpdateCheckingReceiver instance,
      LaunchHistoryTracker launchHistoryTracker) {
    // Writes the field directly, which works because JvmField makes it a plain public Java field.
    instance.launchHistoryTracker = launchHistoryTracker;
  }
}
