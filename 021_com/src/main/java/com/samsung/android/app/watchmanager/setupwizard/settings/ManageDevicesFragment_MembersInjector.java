/*
 * Fills four fields of a ManageDevicesFragment from Dagger providers: an unused-plugin provider, a
 * launch history tracker, a launch intent repository and a manage-app data source. create stores
 * the four providers. Each injectMembers call asks every provider for a value and passes it to a
 * static setter, which assigns the matching fragment field directly. The static setters can also
 * be called alone to set one field. Because the assignments are direct, those fragment fields must
 * be reachable from this package.
 */
package com.samsung.android.app.watchmanager.setupwizard.settings;

import com.samsung.android.app.watchmanager.data.ipc.ManageAppDataSource;
import com.samsung.android.app.watchmanager.setupwizard.appinfo.domain.UnusedPluginProvider;
import com.samsung.android.app.watchmanager.setupwizard.history.domain.LaunchHistoryTracker;
import com.samsung.android.app.watchmanager.setupwizard.launch.repository.LaunchIntentRepository;

import dagger.MembersInjector;
import dagger.internal.Provider;

public final class ManageDevicesFragment_MembersInjector implements MembersInjector {
  private final Provider unusedPluginProvider;

  private final Provider launchHistoryTrackerProvider;

  private final Provider launchIntentRepositoryProvider;

  private final Provider manageAppDataSourceProvider;

  /**
   * Private, so instances come only from create.
   */
  private ManageDevicesFragment_MembersInjector(
      Provider unusedPluginProvider,
      Provider launchHistoryTrackerProvider,
      Provider launchIntentRepositoryProvider,
      Provider manageAppDataSourceProvider) {
    this.unusedPluginProvider = unusedPluginProvider;
    this.launchHistoryTrackerProvider = launchHistoryTrackerProvider;
    this.launchIntentRepositoryProvider = launchIntentRepositoryProvider;
    this.manageAppDataSourceProvider = manageAppDataSourceProvider;
  }

  public static MembersInjector create(
      Provider unusedPluginProvider,
      Provider launchHistoryTrackerProvider,
      Provider launchIntentRepositoryProvider,
      Provider manageAppDataSourceProvider) {
    return new ManageDevicesFragment_MembersInjector(unusedPluginProvider, launchHistoryTrackerProvider, launchIntentRepositoryProvider, manageAppDataSourceProvider);
  }

  /**
   * Entry point from the untyped MembersInjector interface; an object that is not a
   * ManageDevicesFragment throws ClassCastException here.
   */
  public void injectMembers(Object instance) {
    injectMembers((ManageDevicesFragment) instance);
  }

  /**
   * Providers are read in a fixed order: unused plugin, launch history, launch intent, then
   * manage-app data. Each get runs inside this call, so a provider that throws leaves the earlier
   * fields set and the later ones unset.
   */
  public void injectMembers(ManageDevicesFragment instance) {
    injectUnusedPluginProvider(instance, (UnusedPluginProvider) unusedPluginProvider.get());
    injectLaunchHistoryTracker(instance, (LaunchHistoryTracker) launchHistoryTrackerProvider.get());
    injectLaunchIntentRepository(instance, (LaunchIntentRepository) launchIntentRepositoryProvider.get());
    injectManageAppDataSource(instance, (ManageAppDataSource) manageAppDataSourceProvider.get());
  }

  public static void injectUnusedPluginProvider(ManageDevicesFragment instance,
      UnusedPluginProvider unusedPluginProvider) {
    instance.unusedPluginProvider = unusedPluginProvider;
  }

  public static void injectLaunchHistoryTracker(ManageDevicesFragment instance,
      LaunchHistoryTracker launchHistoryTracker) {
    instance.launchHistoryTracker = launchHistoryTracker;
  }

  public static void injectLaunchIntentRepository(ManageDevicesFragment instance,
      LaunchIntentRepository launchIntentRepository) {
    instance.launchIntentRepository = launchIntentRepository;
  }

  public static void injectManageAppDataSource(ManageDevicesFragment instance,
      ManageAppDataSource manageAppDataSource) {
    instance.manageAppDataSource = manageAppDataSource;
  }
}
