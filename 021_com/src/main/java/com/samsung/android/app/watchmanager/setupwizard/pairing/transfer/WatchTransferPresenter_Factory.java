/*
 * Builds WatchTransferPresenter instances for Dagger. get pulls a WatchTransferRequester and a
 * LaunchIntentRepository from the stored providers and hands them to newInstance, which calls the
 * presenter constructor. Because the constructor is private, create is the only way to obtain the
 * factory. newInstance also lets callers pass the dependencies themselves.
 */
package com.samsung.android.app.watchmanager.setupwizard.pairing.transfer;

import com.samsung.android.app.watchmanager.setupwizard.launch.repository.LaunchIntentRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class WatchTransferPresenter_Factory implements Factory {
  private final Provider requesterProvider;

  private final Provider launchIntentRepositoryProvider;

  private WatchTransferPresenter_Factory(Provider requesterProvider,
      Provider launchIntentRepositoryProvider) {
    this.requesterProvider = requesterProvider;
    this.launchIntentRepositoryProvider = launchIntentRepositoryProvider;
  }

  @Override
  public WatchTransferPresenter get() {
    // Each get call constructs a new presenter, and any reuse has to come from scoping outside
    // this factory.
    return newInstance((WatchTransferRequester) requesterProvider.get(),
        (LaunchIntentRepository) launchIntentRepositoryProvider.get());
  }

  public static WatchTransferPresenter_Factory create(
      Provider requesterProvider,
      Provider launchIntentRepositoryProvider) {
    return new WatchTransferPresenter_Factory(requesterProvider, launchIntentRepositoryProvider);
  }

  public static WatchTransferPresenter newInstance(WatchTransferRequester requester,
      LaunchIntentRepository launchIntentRepository) {
    return new WatchTransferPresenter(requester, launchIntentRepository);
  }
}
