/*
 * Fills AppUpdateFragment's single injected field, launchIntentRepository, from the provider
 * handed to create. The untyped injectMembers casts and delegates to the typed one, which pulls a
 * value from the provider on each call and passes it to the static setter. That setter can also be
 * called directly to set the field without building an injector.
 */
package com.samsung.android.app.watchmanager.setupwizard.downloadinstall;

import com.samsung.android.app.watchmanager.setupwizard.launch.repository.LaunchIntentRepository;

public final class AppUpdateFragment_MembersInjector implements dagger.MembersInjector {
  private final dagger.internal.Provider launchIntentRepositoryProvider;

  private AppUpdateFragment_MembersInjector(
      dagger.internal.Provider launchIntentRepositoryProvider) {
    this.launchIntentRepositoryProvider = launchIntentRepositoryProvider;
  }

  public static dagger.MembersInjector create(
      dagger.internal.Provider launchIntentRepositoryProvider) {
    return new AppUpdateFragment_MembersInjector(launchIntentRepositoryProvider);
  }

  public void injectMembers(Object instance) {
    injectMembers((AppUpdateFragment) instance);
  }

  public void injectMembers(AppUpdateFragment instance) {
    injectLaunchIntentRepository(instance, (LaunchIntentRepository) launchIntentRepositoryProvider.get());
  }

  public static void injectLaunchIntentRepository(AppUpdateFragment instance,
      LaunchIntentRepository launchIntentRepository) {
    instance.launchIntentRepository = launchIntentRepository;
  }
}
