package com.samsung.android.app.watchmanager.setupwizard.settings;

import com.samsung.android.app.watchmanager.setupwizard.activity.fragment.FragmentUpdater;
import com.samsung.android.app.watchmanager.setupwizard.launch.repository.LaunchIntentRepository;

import c9.a_2;
import m9.c_2;

/**
 * Sets fragmentUpdater and launchIntentRepository on an UpdateSettingFragment, taking a fresh
 * get() from each provider per call.
 */
public final class UpdateSettingFragment_MembersInjector implements a_2 {
  private final c_2 fragmentUpdaterProvider;

  private final c_2 launchIntentRepositoryProvider;

  private UpdateSettingFragment_MembersInjector(
      c_2 fragmentUpdaterProvider,
      c_2 launchIntentRepositoryProvider) {
    this.fragmentUpdaterProvider = fragmentUpdaterProvider;
    this.launchIntentRepositoryProvider = launchIntentRepositoryProvider;
  }

  public static a_2 create(
      c_2 fragmentUpdaterProvider,
      c_2 launchIntentRepositoryProvider) {
    return new UpdateSettingFragment_MembersInjector(fragmentUpdaterProvider, launchIntentRepositoryProvider);
  }

  /**
   * Any other type throws ClassCastException here.
   */
  public void injectMembers(Object instance) {
    injectMembers((UpdateSettingFragment) instance);
  }

  public void injectMembers(UpdateSettingFragment instance) {
    // If the first cast fails, launchIntentRepository is left unset.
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
