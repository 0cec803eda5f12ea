/*
 * Injects six collaborators into HMConnectFragment: a fragment updater, a plugin launcher, a
 * launch history tracker and collector, a launch intent repository and a plugin launch mode store.
 * create stores one provider per field, and injectMembers asks each provider once for a value and
 * passes it to a static setter, in the order the fields are declared. Each setter assigns one
 * fragment field directly, so a test or another injector can set a single field without building
 * this class.
 */
package com.samsung.android.app.watchmanager.setupwizard.downloadinstall;

import com.samsung.android.app.watchmanager.setupwizard.activity.fragment.FragmentUpdater;
import com.samsung.android.app.watchmanager.setupwizard.history.domain.LaunchHistoryCollector;
import com.samsung.android.app.watchmanager.setupwizard.history.domain.LaunchHistoryTracker;
import com.samsung.android.app.watchmanager.setupwizard.launch.domain.PluginLauncher;
import com.samsung.android.app.watchmanager.setupwizard.launch.repository.LaunchIntentRepository;
import com.samsung.android.app.watchmanager.setupwizard.launch.repository.PluginLaunchModeStore;

public final class HMConnectFragment_MembersInjector implements dagger.MembersInjector {
  private final dagger.internal.Provider fragmentUpdaterProvider;

  private final dagger.internal.Provider pluginLauncherProvider;

  private final dagger.internal.Provider launchHistoryTrackerProvider;

  private final dagger.internal.Provider launchHistoryCollectorProvider;

  private final dagger.internal.Provider launchIntentRepositoryProvider;

  private final dagger.internal.Provider launchModeStoreProvider;

  /**
   * Private so instances come from create; the parameter order must match create's, since both
   * take six untyped providers and a swap would only fail at a cast in injectMembers.
   */
  private HMConnectFragment_MembersInjector(dagger.internal.Provider fragmentUpdaterProvider,
      dagger.internal.Provider pluginLauncherProvider, dagger.internal.Provider launchHistoryTrackerProvider,
      dagger.internal.Provider launchHistoryCollectorProvider,
      dagger.internal.Provider launchIntentRepositoryProvider,
      dagger.internal.Provider launchModeStoreProvider) {
    this.fragmentUpdaterProvider = fragmentUpdaterProvider;
    this.pluginLauncherProvider = pluginLauncherProvider;
    this.launchHistoryTrackerProvider = launchHistoryTrackerProvider;
    this.launchHistoryCollectorProvider = launchHistoryCollectorProvider;
    this.launchIntentRepositoryProvider = launchIntentRepositoryProvider;
    this.launchModeStoreProvider = launchModeStoreProvider;
  }

  public static dagger.MembersInjector create(dagger.internal.Provider fragmentUpdaterProvider,
      dagger.internal.Provider pluginLauncherProvider, dagger.internal.Provider launchHistoryTrackerProvider,
      dagger.internal.Provider launchHistoryCollectorProvider,
      dagger.internal.Provider launchIntentRepositoryProvider,
      dagger.internal.Provider launchModeStoreProvider) {
    return new HMConnectFragment_MembersInjector(fragmentUpdaterProvider, pluginLauncherProvider, launchHistoryTrackerProvider, launchHistoryCollectorProvider, launchIntentRepositoryProvider, launchModeStoreProvider);
  }

  /**
   * Bridges the raw dagger.MembersInjector method to the typed overload; a non-HMConnectFragment
   * argument throws ClassCastException.
   */
  public void injectMembers(Object instance) {
    injectMembers((HMConnectFragment) instance);
  }

  /**
   * Each get result is cast to the field's type before assignment; a provider bound to the wrong
   * type fails here with ClassCastException, and the fields set before it stay set.
   */
  public void injectMembers(HMConnectFragment instance) {
    injectFragmentUpdater(instance, (FragmentUpdater) fragmentUpdaterProvider.get());
    injectPluginLauncher(instance, (PluginLauncher) pluginLauncherProvider.get());
    injectLaunchHistoryTracker(instance, (LaunchHistoryTracker) launchHistoryTrackerProvider.get());
    injectLaunchHistoryCollector(instance, (LaunchHistoryCollector) launchHistoryCollectorProvider.get());
    injectLaunchIntentRepository(instance, (LaunchIntentRepository) launchIntentRepositoryProvider.get());
    injectLaunchModeStore(instance, (PluginLaunchModeStore) launchModeStoreProvider.get());
  }

  public static void injectFragmentUpdater(HMConnectFragment instance,
      FragmentUpdater fragmentUpdater) {
    instance.fragmentUpdater = fragmentUpdater;
  }

  public static void injectPluginLauncher(HMConnectFragment instance,
      PluginLauncher pluginLauncher) {
    instance.pluginLauncher = pluginLauncher;
  }

  public static void injectLaunchHistoryTracker(HMConnectFragment instance,
      LaunchHistoryTracker launchHistoryTracker) {
    instance.launchHistoryTracker = launchHistoryTracker;
  }

  public static void injectLaunchHistoryCollector(HMConnectFragment instance,
      LaunchHistoryCollector launchHistoryCollector) {
    instance.launchHistoryCollector = launchHistoryCollector;
  }

  public static void injectLaunchIntentRepository(HMConnectFragment instance,
      LaunchIntentRepository launchIntentRepository) {
    instance.launchIntentRepository = launchIntentRepository;
  }

  public static void injectLaunchModeStore(HMConnectFragment instance,
      PluginLaunchModeStore launchModeStore) {
    instance.launchModeStore = launchModeStore;
  }
}
