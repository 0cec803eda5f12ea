/*
 * Fills a WatchTransferFragment's presenter and fragmentUpdater fields from two Dagger providers.
 * The private constructor is reached only through create, which stores the providers. Each
 * injectMembers call takes whatever instance each provider returns and writes it through the
 * static inject helpers, which other code can also call directly.
 */
package com.samsung.android.app.watchmanager.setupwizard.pairing.transfer;

import com.samsung.android.app.watchmanager.setupwizard.activity.fragment.FragmentUpdater;

import dagger.MembersInjector;
import dagger.internal.Provider;

public final class WatchTransferFragment_MembersInjector implements MembersInjector {
  private final Provider presenterProvider;

  private final Provider fragmentUpdaterProvider;

  private WatchTransferFragment_MembersInjector(Provider presenterProvider,
      Provider fragmentUpdaterProvider) {
    this.presenterProvider = presenterProvider;
    this.fragmentUpdaterProvider = fragmentUpdaterProvider;
  }

  public static MembersInjector create(
      Provider presenterProvider,
      Provider fragmentUpdaterProvider) {
    return new WatchTransferFragment_MembersInjector(presenterProvider, fragmentUpdaterProvider);
  }

  @Override
  public void injectMembers(Object instance) {
    // The untyped MembersInjector entry point casts, so passing any object other than a
    // WatchTransferFragment throws ClassCastException.
    injectMembers((WatchTransferFragment) instance);
  }

  /**
   * The presenter is set before fragmentUpdater. Both helpers assign the fields directly, so the
   * fragment must keep these fields non-private within this package.
   */
  public void injectMembers(WatchTransferFragment instance) {
    injectPresenter(instance, (WatchTransferPresenter) presenterProvider.get());
    injectFragmentUpdater(instance, (FragmentUpdater) fragmentUpdaterProvider.get());
  }

  public static void injectPresenter(WatchTransferFragment instance,
      WatchTransferPresenter presenter) {
    instance.presenter = presenter;
  }

  public static void injectFragmentUpdater(WatchTransferFragment instance,
      FragmentUpdater fragmentUpdater) {
    instance.fragmentUpdater = fragmentUpdater;
  }
}
