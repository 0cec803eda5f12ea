/*
 * Injects a NetworkConnectionFragment's fragmentUpdater field from one Dagger provider: create
 * wraps the provider, and injectMembers fetches a value on each call and assigns it through the
 * static setter, which callers can also use directly with a value of their own.
 */
package com.samsung.android.app.watchmanager.setupwizard.downloadinstall;

import com.samsung.android.app.watchmanager.setupwizard.activity.fragment.FragmentUpdater;

import dagger.MembersInjector;
import dagger.internal.Provider;

public final class NetworkConnectionFragment_MembersInjector implements MembersInjector<NetworkConnectionFragment> {
  private final Provider<FragmentUpdater> fragmentUpdaterProvider;

  private NetworkConnectionFragment_MembersInjector(
      Provider<FragmentUpdater> fragmentUpdaterProvider) {
    this.fragmentUpdaterProvider = fragmentUpdaterProvider;
  }

  public static MembersInjector<NetworkConnectionFragment> create(
      Provider<FragmentUpdater> fragmentUpdaterProvider) {
    return new NetworkConnectionFragment_MembersInjector(fragmentUpdaterProvider);
  }

  @Override
  public void injectMembers(NetworkConnectionFragment instance) {
    // A fresh get() runs per injection; whether fragments share the value depends on the
    // provider's scope.
    injectFragmentUpdater(instance, fragmentUpdaterProvider.get());
  }

  public static void injectFragmentUpdater(NetworkConnectionFragment instance,
      FragmentUpdater fragmentUpdater) {
    instance.fragmentUpdater = fragmentUpdater;
  }
}
