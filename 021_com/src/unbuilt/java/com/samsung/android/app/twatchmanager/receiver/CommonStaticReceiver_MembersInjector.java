package com.samsung.android.app.twatchmanager.receiver;

import c9.a_2;

import com.samsung.android.app.watchmanager.setupwizard.launch.repository.LaunchIntentRepository;

import m9.c_2;

public final class CommonStaticReceiver_MembersInjector implements a_2 {
  private final c_2 launchIntentRepositoryProvider;

  private CommonStaticReceiver_MembersInjector(c_2 launchIntentRepositoryProvider) {
    this.launchIntentRepositoryProvider = launchIntentRepositoryProvider;
  }

  public static a_2 create(c_2 launchIntentRepositoryProvider) {
    return new CommonStaticReceiver_MembersInjector(launchIntentRepositoryProvider);
  }

  /**
   * Untyped entry point. Any instance that is not a CommonStaticReceiver fails with
   * ClassCastException.
   */
  public void injectMembers(Object instance) {
    injectMembers((CommonStaticReceiver) instance);
  }

  public void injectMembers(CommonStaticReceiver instance) {
    injectLaunchIntentRepository(instance, (LaunchIntentRepository) launchIntentRepositoryProvider.get());
  }

  public static void injectLaunchIntentRepository(CommonStaticReceiver instance,
      LaunchIntentRepository launchIntentRepository) {
    // Assigned directly from another class, so the field must stay non-private.
    instance.launchIntentRepository = launchIntentRepository;
  }
}
