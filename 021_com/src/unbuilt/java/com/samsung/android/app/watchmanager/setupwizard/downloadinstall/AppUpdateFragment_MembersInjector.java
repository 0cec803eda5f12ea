package com.samsung.android.app.watchmanager.setupwizard.downloadinstall;

import com.samsung.android.app.watchmanager.setupwizard.launch.repository.LaunchIntentRepository;

/**
 * Sets AppUpdateFragment's single injected field from the provider given to create.
 */
public final class AppUpdateFragment_MembersInjector implements b9.a_2 {
  private final l9.c_2 launchIntentRepositoryProvider;

  private AppUpdateFragment_MembersInjector(
      l9.c_2 launchIntentRepositoryProvider) {
    this.launchIntentRepositoryProvider = launchIntentRepositoryProvider;
  }

  public static b9.a_2 create(
      l9.c_2 launchIntentRepositoryProvider) {
    return new AppUpdateFragment_MembersInjector(launchIntentRepositoryProvider);
  }

  /**
   * The untyped entry casts, so any other type throws ClassCastException.
   */
  public void injectMembers(Object instance) {
    injectMembers((AppUpdateFragment) instance);
  }

  public void injectMembers(AppUpdateFragment instance) {
    // The provider is asked again on every call.
    injectLaunchIntentRepository(instance, (LaunchIntentRepository) launchIntentRepositoryProvider.get());
  }

  public static void injectLaunchIntentRepository(AppUpdateFragment instance,
      LaunchIntentRepository launchIntentRepository) {
    // Direct field write, so the field cannot be private.
    instance.launchIntentRepository = launchIntentRepository;
  }
}
