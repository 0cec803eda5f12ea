/*
 * Injects four collaborators into ChinaSecurityOptionGuideFragment: a launch history tracker, a
 * launch history collector, a plugin usage tracker and a launch intent repository. The injector
 * keeps the four providers given to create, and injectMembers pulls one value from each and hands
 * it to a matching static setter, in that fixed order. The setters assign the fragment's fields
 * directly, so they work without an injector instance and overwrite whatever the field held
 * before.
 */
package com.samsung.android.app.watchmanager.setupwizard.downloadinstall;

import com.samsung.android.app.watchmanager.setupwizard.appinfo.domain.PluginUsageTracker;
import com.samsung.android.app.watchmanager.setupwizard.history.domain.LaunchHistoryCollector;
import com.samsung.android.app.watchmanager.setupwizard.history.domain.LaunchHistoryTracker;
import com.samsung.android.app.watchmanager.setupwizard.launch.repository.LaunchIntentRepository;

/**
 * Sets ChinaSecurityOptionGuideFragment's injected fields from the providers given to create.
 */
public final class ChinaSecurityOptionGuideFragment_MembersInjector implements dagger.MembersInjector {
  private final dagger.internal.Provider launchHistoryTrackerProvider;

  private final dagger.internal.Provider launchHistoryCollectorProvider;

  private final dagger.internal.Provider pluginUsageTrackerProvider;

  private final dagger.internal.Provider launchIntentRepositoryProvider;

  /**
   * Private so instances come only through create; providers are stored as given with no null
   * check, so a null provider fails only when injectMembers calls get on it.
   */
  private ChinaSecurityOptionGuideFragment_MembersInjector(
      dagger.internal.Provider launchHistoryTrackerProvider,
      dagger.internal.Provider launchHistoryCollectorProvider,
      dagger.internal.Provider pluginUsageTrackerProvider,
      dagger.internal.Provider launchIntentRepositoryProvider) {
    this.launchHistoryTrackerProvider = launchHistoryTrackerProvider;
    this.launchHistoryCollectorProvider = launchHistoryCollectorProvider;
    this.pluginUsageTrackerProvider = pluginUsageTrackerProvider;
    this.launchIntentRepositoryProvider = launchIntentRepositoryProvider;
  }

  public static dagger.MembersInjector create(
      dagger.internal.Provider launchHistoryTrackerProvider,
      dagger.internal.Provider launchHistoryCollectorProvider,
      dagger.internal.Provider pluginUsageTrackerProvider,
      dagger.internal.Provider launchIntentRepositoryProvider) {
    return new ChinaSecurityOptionGuideFragment_MembersInjector(launchHistoryTrackerProvider,
        launchHistoryCollectorProvider, pluginUsageTrackerProvider, launchIntentRepositoryProvider);
  }

  /**
   * Raw-type bridge for dagger.MembersInjector; passing anything but a
   * ChinaSecurityOptionGuideFragment throws ClassCastException at the cast.
   */
  public void injectMembers(Object instance) {
    injectMembers((ChinaSecurityOptionGuideFragment) instance);
  }

  /**
   * Calling this twice on the same fragment replaces all four fields with fresh results from the
   * providers.
   */
  public void injectMembers(ChinaSecurityOptionGuideFragment instance) {
    // Each provider is queried once per call.
    injectLaunchHistoryTracker(instance, (LaunchHistoryTracker) launchHistoryTrackerProvider.get());
    injectLaunchHistoryCollector(instance, (LaunchHistoryCollector) launchHistoryCollectorProvider.get());
    injectPluginUsageTracker(instance, (PluginUsageTracker) pluginUsageTrackerProvider.get());
    injectLaunchIntentRepository(instance, (LaunchIntentRepository) launchIntentRepositoryProvider.get());
  }

  public static void injectLaunchHistoryTracker(ChinaSecurityOptionGuideFragment instance,
      LaunchHistoryTracker launchHistoryTracker) {
    instance.launchHistoryTracker = launchHistoryTracker;
  }

  public static void injectLaunchHistoryCollector(ChinaSecurityOptionGuideFragment instance,
      LaunchHistoryCollector launchHistoryCollector) {
    instance.launchHistoryCollector = launchHistoryCollector;
  }

  public static void injectPluginUsageTracker(ChinaSecurityOptionGuideFragment instance,
      PluginUsageTracker pluginUsageTracker) {
    instance.pluginUsageTracker = pluginUsageTracker;
  }

  public static void injectLaunchIntentRepository(ChinaSecurityOptionGuideFragment instance,
      LaunchIntentRepository launchIntentRepository) {
    instance.launchIntentRepository = launchIntentRepository;
  }
}
