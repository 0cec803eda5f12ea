/*
 * Sets a CommonStaticReceiver's launch intent repository field from a provider that is held since
 * creation. The provider is read again on every injectMembers call, so each injection gets
 * whatever instance it returns at that moment.
 */
package com.samsung.android.app.twatchmanager.receiver;

import dagger.MembersInjector;

import com.samsung.android.app.watchmanager.setupwizard.launch.repository.LaunchIntentRepository;

import dagger.internal.Provider;

public final class CommonStaticReceiver_MembersInjector implements MembersInjector {
  private final Provider launchIntentRepositoryProvider;

  private CommonStaticReceiver_MembersInjector(Provider launchIntentRepositoryProvider) {
    this.launchIntentRepositoryProvider = launchIntentRepositoryProvider;
  }

  public static MembersInjector create(Provider launchIntentRepositoryProvider) {
    return new CommonStaticReceiver_MembersInjector(launchIntentRepositoryProvider);
  }

  /**
   * This is the untyped entry point of the MembersInjector interface. It casts its argument, so
   * anything other than a CommonStaticReceiver fails with ClassCastException.
   */
  public void injectMembers(Object instance) {
    injectMembers((CommonStaticReceiver) instance);
  }

  public void injectMembers(CommonStaticReceiver instance) {
    injectLaunchIntentRepository(instance, (LaunchIntentRepository) launchIntentRepositoryProvider.get());
  }

  public static void injectLaunchIntentRepository(CommonStaticReceiver instance,
      LaunchIntentRepository launchIntentRepository) {
    // The field is written directly, so it must not be private to the receiver.
    instance.launchIntentRepository = launchIntentRepository;
  }
}
