/*
 * Sets an UpdateSettingFragment's fragment updater and launch intent repository from two Dagger
 * providers. create keeps the providers. injectMembers asks each provider for a value, fragment
 * updater first, and passes it to a static setter that assigns the fragment's field directly, so
 * those fields must be reachable from this package.
 */
package com.samsung.android.app.watchmanager.setupwizard.settings;

import com.samsung.android.app.watchmanager.setupwizard.activity.fragment.FragmentUpdater;
import com.samsung.android.app.watchmanager.setupwizard.launch.repository.LaunchIntentRepository;


public final class UpdateSettingFragment_MembersInjector implements dagger.MembersInjector {
  private final dagger.internal.Provider fragmentUpdaterProvider;

  private final dagger.internal.Provider launchIntentRepositoryProvider;

  private UpdateSettingFragment_MembersInjector(
      dagger.internal.Provider fragmentUpdaterProvider,
      dagger.internal.Provider launchIntentRepositoryProvider) {
    this.fragmentUpdaterProvider = fragmentUpdaterProvider;
    this.launchIntentRepositoryProvider = launchIntentRepositoryProvider;
  }

  public static dagger.MembersInjector create(
      dagger.internal.Provider fragmentUpdaterProvider,
      dagger.internal.Provider launchIntentRepositoryProvider) {
    return new UpdateSettingFragment_MembersInjector(fragmentUpdaterProvider, launchIntentRepositoryProvider);
  }

  /**
   * Casts the untyped instance and delegates; anything other than an UpdateSettingFragment throws
   * ClassCastException.
   */
  public void injectMembers(Object instance) {
    injectMembers((UpdateSettingFragment) instance);
  }

  /**
   * If the fragment updater provider throws, the launch intent repository is never set.
   */
  public void injectMembers(UpdateSettingFragment instance) {
    injectFragmentUpdater(instance, (FragmentUpdater) fragmentUpdaterProvider.get());
    injectLaunchIntentRepository(instance, (LaunchIntentRepository) launchIntentRepositoryProvider.get());
  }

  public static void injectFragmentUpdater(UpdateSettingFragment instance,
      FragmentUpdater fragmentUpdater) {
    instance.fragmentUpdater = fragmentUpdater;
  }

  public static void injectLaunchIntentRepository(UpdateSettingFragment instance,
      LaunchIntentRepository launchIntentRepository) {
    instance.launchIntentRepository = launchIntentRepository;
  }
}
