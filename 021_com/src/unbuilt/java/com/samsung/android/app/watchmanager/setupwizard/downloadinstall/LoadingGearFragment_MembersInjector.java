/*
 * Sets the FragmentUpdater and LaunchIntentRepository fields of a LoadingGearFragment from two
 * providers. injectMembers pulls one value from each provider and writes it through the matching
 * static setter. These setters write the fields directly, so the fields must be visible from this
 * package and non-final.
 */
package com.samsung.android.app.watchmanager.setupwizard.downloadinstall;

import com.samsung.android.app.watchmanager.setupwizard.activity.fragment.FragmentUpdater;
import com.samsung.android.app.watchmanager.setupwizard.launch.repository.LaunchIntentRepository;

import a8.MembersInjector;
import l8.Provider;

public final class LoadingGearFragment_MembersInjector implements MembersInjector<LoadingGearFragment> {
  private final Provider<FragmentUpdater> fragmentUpdaterProvider;

  private final Provider<LaunchIntentRepository> launchIntentRepositoryProvider;

  public LoadingGearFragment_MembersInjector(Provider<FragmentUpdater> fragmentUpdaterProvider,
      Provider<LaunchIntentRepository> launchIntentRepositoryProvider) {
    this.fragmentUpdaterProvider = fragmentUpdaterProvider;
    this.launchIntentRepositoryProvider = launchIntentRepositoryProvider;
  }

  public static MembersInjector<LoadingGearFragment> create(
      Provider<FragmentUpdater> fragmentUpdaterProvider,
      Provider<LaunchIntentRepository> launchIntentRepositoryProvider) {
    return new LoadingGearFragment_MembersInjector(fragmentUpdaterProvider, launchIntentRepositoryProvider);
  }

  @Override
  public void injectMembers(LoadingGearFragment instance) {
    // The updater is set before the repository; each provider's get() is called once per
    // injectMembers call.
    injectFragmentUpdater(instance, fragmentUpdaterProvider.get());
    injectLaunchIntentRepository(instance, launchIntentRepositoryProvider.get());
  }

  /**
   * Public and static so a caller with a FragmentUpdater already in hand can set that one field
   * without a provider.
   */
  public static void injectFragmentUpdater(LoadingGearFragment instance,
      FragmentUpdater fragmentUpdater) {
    instance.fragmentUpdater = fragmentUpdater;
  }

  public static void injectLaunchIntentRepository(LoadingGearFragment instance,
      LaunchIntentRepository launchIntentRepository) {
    instance.launchIntentRepository = launchIntentRepository;
  }
}
