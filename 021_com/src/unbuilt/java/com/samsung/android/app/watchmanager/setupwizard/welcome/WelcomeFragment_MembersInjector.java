package com.samsung.android.app.watchmanager.setupwizard.welcome;

import com.samsung.android.app.watchmanager.setupwizard.activity.fragment.FragmentUpdater;
import com.samsung.android.app.watchmanager.setupwizard.launch.repository.LaunchIntentRepository;

import c9.a_2;
import m9.c_2;

/**
 * Sets fragmentUpdater and launchIntentRepository on a WelcomeFragment, calling get() on each
 * provider per injection.
 */
public final class WelcomeFragment_MembersInjector implements a_2 {
  private final c_2 fragmentUpdaterProvider;

  private final c_2 launchIntentRepositoryProvider;

  private WelcomeFragment_MembersInjector(c_2 fragmentUpdaterProvider,
      c_2 launchIntentRepositoryProvider) {
    this.fragmentUpdaterProvider = fragmentUpdaterProvider;
    this.launchIntentRepositoryProvider = launchIntentRepositoryProvider;
  }

  public static a_2 create(
      c_2 fragmentUpdaterProvider,
      c_2 launchIntentRepositoryProvider) {
    return new WelcomeFragment_MembersInjector(fragmentUpdaterProvider, launchIntentRepositoryProvider);
  }

  /**
   * Any other type throws ClassCastException here.
   */
  public void injectMembers(Object instance) {
    injectMembers((WelcomeFragment) instance);
  }

  public void injectMembers(WelcomeFragment instance) {
    // fragmentUpdater is set first; a failing cast here leaves both fields unset.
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
