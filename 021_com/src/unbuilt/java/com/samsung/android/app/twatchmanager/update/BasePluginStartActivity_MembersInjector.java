/*
 * Fills the five public dependency fields of a BasePluginStartActivity from providers supplied at
 * construction. injectMembers takes one value from each provider and hands it to the matching
 * static inject method, which writes straight into the field. Those writes bypass the activity's
 * setters, so the fields have to stay accessible from this class. The static methods can also be
 * called alone to set a single field, and create is a static way to build the injector.
 */
package com.samsung.android.app.twatchmanager.update;

import com.samsung.android.app.watchmanager.fragment.FragmentUpdater;
import com.samsung.android.app.watchmanager.setupwizard.history.domain.LaunchHistoryCollector;
import com.samsung.android.app.watchmanager.setupwizard.history.domain.LaunchHistoryTracker;
import com.samsung.android.app.watchmanager.setupwizard.launch.domain.PurposeDeterminer;
import com.samsung.android.app.watchmanager.setupwizard.launch.repository.LaunchIntentRepository;

import h6.MembersInjector;
import s6.Provider;

public final class BasePluginStartActivity_MembersInjector implements MembersInjector<BasePluginStartActivity> {
  /**
   * get() is called on each provider only when injectMembers runs, never in the constructor.
   */
  private final Provider<LaunchIntentRepository> launchIntentRepositoryProvider;

  private final Provider<PurposeDeterminer> purposeDeterminerProvider;

  private final Provider<FragmentUpdater> fragmentUpdaterProvider;

  private final Provider<LaunchHistoryCollector> launchHistoryCollectorProvider;

  private final Provider<LaunchHistoryTracker> launchHistoryTrackerProvider;

  public BasePluginStartActivity_MembersInjector(
      Provider<LaunchIntentRepository> launchIntentRepositoryProvider,
      Provider<PurposeDeterminer> purposeDeterminerProvider,
      Provider<FragmentUpdater> fragmentUpdaterProvider,
      Provider<LaunchHistoryCollector> launchHistoryCollectorProvider,
      Provider<LaunchHistoryTracker> launchHistoryTrackerProvider) {
    this.launchIntentRepositoryProvider = launchIntentRepositoryProvider;
    this.purposeDeterminerProvider = purposeDeterminerProvider;
    this.fragmentUpdaterProvider = fragmentUpdaterProvider;
    this.launchHistoryCollectorProvider = launchHistoryCollectorProvider;
    this.launchHistoryTrackerProvider = launchHistoryTrackerProvider;
  }

  /**
   * Same as calling the constructor with the same five providers in the same order.
   */
  public static MembersInjector<BasePluginStartActivity> create(
      Provider<LaunchIntentRepository> launchIntentRepositoryProvider,
      Provider<PurposeDeterminer> purposeDeterminerProvider,
      Provider<FragmentUpdater> fragmentUpdaterProvider,
      Provider<LaunchHistoryCollector> launchHistoryCollectorProvider,
      Provider<LaunchHistoryTracker> launchHistoryTrackerProvider) {
    return new BasePluginStartActivity_MembersInjector(launchIntentRepositoryProvider, purposeDeterminerProvider, fragmentUpdaterProvider, launchHistoryCollectorProvider, launchHistoryTrackerProvider);
  }

  /**
   * Write order is fixed here as repository, determiner, updater, collector, tracker, independent
   * of the alphabetical order of the static helpers below.
   */
  public void injectMembers(BasePluginStartActivity instance) {
    injectLaunchIntentRepository(instance, launchIntentRepositoryProvider.get());
    injectPurposeDeterminer(instance, purposeDeterminerProvider.get());
    injectFragmentUpdater(instance, fragmentUpdaterProvider.get());
    injectLaunchHistoryCollector(instance, launchHistoryCollectorProvider.get());
    injectLaunchHistoryTracker(instance, launchHistoryTrackerProvider.get());
  }

  /**
   * No null check: a null from a provider is stored as is, and an already set field is simply
   * overwritten.
   */
  public static void injectFragmentUpdater(BasePluginStartActivity instance,
      FragmentUpdater fragmentUpdater) {
    instance.fragmentUpdater = fragmentUpdater;
  }

  public static void injectLaunchHistoryCollector(BasePluginStartActivity instance,
      LaunchHistoryCollector launchHistoryCollector) {
    instance.launchHistoryCollector = launchHistoryCollector;
  }

  public static void injectLaunchHistoryTracker(BasePluginStartActivity instance,
      LaunchHistoryTracker launchHistoryTracker) {
    instance.launchHistoryTracker = launchHistoryTracker;
  }

  public static void injectLaunchIntentRepository(BasePluginStartActivity instance,
      LaunchIntentRepository launchIntentRepository) {
    instance.launchIntentRepository = launchIntentRepository;
  }

  public static void injectPurposeDeterminer(BasePluginStartActivity instance,
      PurposeDeterminer purposeDeterminer) {
    instance.purposeDeterminer = purposeDeterminer;
  }
}
