/*
 * Dagger members injector that fills PluginInfoProvideService's pluginUsageTracker and
 * launchHistoryTracker fields. create stores one provider per tracker. injectMembers asks each
 * provider for an instance at call time and passes it to the static setters. Those setters write
 * the fields directly and can also be called on their own.
 */
package com.samsung.android.app.twatchmanager.plugininfoservice;

import dagger.MembersInjector;

import com.samsung.android.app.watchmanager.setupwizard.appinfo.domain.PluginUsageTracker;
import com.samsung.android.app.watchmanager.setupwizard.history.domain.LaunchHistoryTracker;

import dagger.internal.Provider;

public final class PluginInfoProvideService_MembersInjector implements MembersInjector<PluginInfoProvideService> {
  private final Provider<PluginUsageTracker> pluginUsageTrackerProvider;

  private final Provider<LaunchHistoryTracker> launchHistoryTrackerProvider;

  private PluginInfoProvideService_MembersInjector(
      Provider<PluginUsageTracker> pluginUsageTrackerProvider,
      Provider<LaunchHistoryTracker> launchHistoryTrackerProvider) {
    this.pluginUsageTrackerProvider = pluginUsageTrackerProvider;
    this.launchHistoryTrackerProvider = launchHistoryTrackerProvider;
  }

  /**
   * The providers are stored, not queried, so no tracker is obtained until injectMembers runs.
   */
  public static MembersInjector<PluginInfoProvideService> create(
      Provider<PluginUsageTracker> pluginUsageTrackerProvider,
      Provider<LaunchHistoryTracker> launchHistoryTrackerProvider) {
    return new PluginInfoProvideService_MembersInjector(pluginUsageTrackerProvider, launchHistoryTrackerProvider);
  }

  @Override
  public void injectMembers(PluginInfoProvideService instance) {
    injectPluginUsageTracker(instance, pluginUsageTrackerProvider.get());
    injectLaunchHistoryTracker(instance, launchHistoryTrackerProvider.get());
  }

  public static void injectPluginUsageTracker(PluginInfoProvideService instance,
      PluginUsageTracker pluginUsageTracker) {
    instance.pluginUsageTracker = pluginUsageTracker;
  }

  public static void injectLaunchHistoryTracker(PluginInfoProvideService instance,
      LaunchHistoryTracker launchHistoryTracker) {
    instance.launchHistoryTracker = launchHistoryTracker;
  }
}
