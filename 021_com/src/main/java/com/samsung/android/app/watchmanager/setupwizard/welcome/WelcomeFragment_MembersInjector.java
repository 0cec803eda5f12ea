/*
 * Sets a WelcomeFragment's fragment updater and launch intent repository from two Dagger
 * providers. create keeps the providers. Each injectMembers call asks them for values, fragment
 * updater first, and hands each value to a static setter that assigns the fragment field directly,
 * so those fields must be reachable from this package.
 */
package com.samsung.android.app.watchmanager.setupwizard.welcome;

import com.samsung.android.app.watchmanager.setupwizard.activity.fragment.FragmentUpdater;
import com.samsung.android.app.watchmanager.setupwizard.launch.repository.LaunchIntentRepository;

import dagger.MembersInjector;
import dagger.internal.Provider;

public final class WelcomeFragment_MembersInjector implements MembersInjector {
  private final Provider fragmentUpdaterProvider;

  private final Provider launchIntentRepositoryProvider;

  private WelcomeFragment_MembersInjector(Provider fragmentUpdaterProvider,
      Provider launchIntentRepositoryProvider) {
    this.fragmentUpdaterProvider = fragmentUpdaterProvider;
    this.launchIntentRepositoryProvider = launchIntentRepositoryProvider;
  }

  public static MembersInjector create(
      Provider fragmentUpdaterProvider,
      Provider launchIntentRepositoryProvider) {
    return new WelcomeFragment_MembersInjector(fragmentUpdaterProvider, launchIntentRepositoryProvider);
  }

  /**
   * Casts and delegates; an argument that is not a WelcomeFragment throws ClassCastException.
   */
  public void injectMembers(Object instance) {
    injectMembers((WelcomeFragment) instance);
  }

  /**
   * A provider that throws stops injection partway, and any field after it stays unset.
   */
  public void injectMembers(WelcomeFragment instance) {
    injectFragmentUpdater(instance, (FragmentUpdater) fragmentUpdaterProvider.get());
    injectLaunchIntentRepository(instance, (LaunchIntentRepository) launchIntentRepositoryProvider.get());
  }

  public static void injectFragmentUpdater(WelcomeFragment instance,
      FragmentUpdater fragmentUpdater) {
    instance.fragmentUpdater = fragmentUpdater;
  }

  public static void injectLaunchIntentRepository(WelcomeFragment instance,
      LaunchIntentRepository launchIntentRepository) {
    instance.launchIntentRepository = launchIntentRepository;
  }
}
