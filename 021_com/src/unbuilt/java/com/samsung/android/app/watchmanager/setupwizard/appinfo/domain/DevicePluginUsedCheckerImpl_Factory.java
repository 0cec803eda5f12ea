/*
 * Supplies DevicePluginUsedCheckerImpl objects built from an AppInfoRepository provider. A
 * provider object and the static newInstance route both reach the same constructor.
 */
package com.samsung.android.app.watchmanager.setupwizard.appinfo.domain;

import com.samsung.android.app.watchmanager.setupwizard.appinfo.repository.AppInfoRepository;

import l8.Provider;

public final class DevicePluginUsedCheckerImpl_Factory implements Provider<DevicePluginUsedCheckerImpl> {
  private final Provider<AppInfoRepository> repositoryProvider;

  public DevicePluginUsedCheckerImpl_Factory(Provider<AppInfoRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public DevicePluginUsedCheckerImpl get() {
    // Each call asks the repository provider again and builds a fresh checker, so nothing is
    // cached here.
    return newInstance(repositoryProvider.get());
  }

  public static DevicePluginUsedCheckerImpl_Factory create(
      Provider<AppInfoRepository> repositoryProvider) {
    return new DevicePluginUsedCheckerImpl_Factory(repositoryProvider);
  }

  /**
   * Static entry point that builds a checker from a repository already in hand, with no provider.
   */
  public static DevicePluginUsedCheckerImpl newInstance(AppInfoRepository repository) {
    return new DevicePluginUsedCheckerImpl(repository);
  }
}
