package com.samsung.android.app.watchmanager.switching;

import c9.a_2;

import com.samsung.android.app.watchmanager.setupwizard.history.domain.LaunchHistoryTracker;

import m9.c_2;

/**
 * Sets launchHistoryTracker on a SwitchingEventReceiver from its provider, calling get() once per
 * injectMembers call.
 */
public final class SwitchingEventReceiver_MembersInjector implements a_2 {
  private final c_2 launchHistoryTrackerProvider;

  private SwitchingEventReceiver_MembersInjector(
      c_2 launchHistoryTrackerProvider) {
    this.launchHistoryTrackerProvider = launchHistoryTrackerProvider;
  }

  public static a_2 create(
      c_2 launchHistoryTrackerProvider) {
    return new SwitchingEventReceiver_MembersInjector(launchHistoryTrackerProvider);
  }

  /**
   * Any other type throws ClassCastException here.
   */
  public void injectMembers(Object instance) {
    injectMembers((SwitchingEventReceiver) instance);
  }

  public void injectMembers(SwitchingEventReceiver instance) {
    injectLaunchHistoryTracker(instance, (LaunchHistoryTracker) launchHistoryTrackerProvider.get());
  }

  /**
   * Static, so the field can be set directly without a provider.
   */
  public static void injectLaunchHistoryTracker(SwitchingEventReceiver instance,
      LaunchHistoryTracker launchHistoryTracker) {
    instance.launchHistoryTracker = launchHistoryTracker;
  }
}
