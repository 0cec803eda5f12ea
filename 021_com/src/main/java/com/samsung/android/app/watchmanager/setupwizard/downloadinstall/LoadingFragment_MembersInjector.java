/*
 * Fills the two injectable fields of a LoadingFragment from Dagger providers. create stores both
 * providers, and injectMembers takes one value from each and passes it to the matching static
 * setter, the fragment updater first and then the launch intent repository. The static setters
 * write the fields directly, so they can also be called on their own with values already in hand.
 */
package com.samsung.android.app.watchmanager.setupwizard.downloadinstall;

import com.samsung.android.app.watchmanager.setupwizard.activity.fragment.FragmentUpdater;
import com.samsung.android.app.watchmanager.setupwizard.launch.repository.LaunchIntentRepository;

import dagger.MembersInjector;
import dagger.internal.Provider;

public final class LoadingFragment_MembersInjector implements MembersInjector<LoadingFragment> {
  private final Provider<FragmentUpdater> fragmentUpdaterProvider;

  private final Provider<LaunchIntentRepository> launchIntentRepositoryProvider;

  private LoadingFragment_MembersInjector(Provider<FragmentUpdater> fragmentUpdaterProvider,
      Provider<LaunchIntentRepository> launchIntentRepositoryProvider) {
    this.fragmentUpdaterProvider = fragmentUpdaterProvider;
    this.launchIntentRepositoryProvider = launchIntentRepositoryProvider;
  }

  public static MembersInjector<LoadingFragment> create(
      Provider<FragmentUpdater> fragmentUpdaterProvider,
      Provider<LaunchIntentRepository> launchIntentRepositoryProvider) {
    return new LoadingFragment_MembersInjector(fragmentUpdaterProvider, launchIntentRepositoryProvider);
  }

  @Override
  public void injectMembers(LoadingFragment instance) {
    // get() is called on every injection, so whether two fragments receive one shared instance
    // depends on how each provider is scoped.
    injectFragmentUpdater(instance, fragmentUpdaterProvider.get());
    injectLaunchIntentRepository(instance, launchIntentRepositoryProvider.get());
  }

  public static void injectFragmentUpdater(LoadingFragment instance, FragmentUpdater fragmentUpdater) {
    instance.fragmentUpdater = fragmentUpdater;
  }

  public static void injectLaunchIntentRepository(LoadingFragment instance,
      LaunchIntentRepository launchIntentRepository) {
    instance.launchIntentRepository = launchIntentRepository;
  }
}
