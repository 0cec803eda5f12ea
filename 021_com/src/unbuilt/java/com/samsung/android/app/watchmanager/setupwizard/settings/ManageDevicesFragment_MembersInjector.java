package com.samsung.android.app.watchmanager.setupwizard.settings;

import com.samsung.android.app.watchmanager.data.ipc.ManageAppDataSource;
import com.samsung.android.app.watchmanager.setupwizard.appinfo.domain.UnusedPluginProvider;
import com.samsung.android.app.watchmanager.setupwizard.history.domain.LaunchHistoryTracker;
import com.samsung.android.app.watchmanager.setupwizard.launch.repository.LaunchIntentRepository;

import c9.a_2;
import m9.c_2;

/**
 * Fills four ManageDevicesFragment fields. It calls get() on each provider at every injectMembers
 * call.
 */
public final class ManageDevicesFragment_MembersInjector implements a_2 {
  private final c_2 unusedPluginProvider;

  private final c_2 launchHistoryTrackerProvider;

  private final c_2 launchIntentRepositoryProvider;

  private final c_2 manageAppDataSourceProvider;

  /**
   * Private; instances come only from create.
   */
  private ManageDevicesFragment_MembersInjector(
      c_2 unusedPluginProvider,
      c_2 launchHistoryTrackerProvider,
      c_2 launchIntentRepositoryProvider,
      c_2 manageAppDataSourceProvider) {
    this.unusedPluginProvider = unusedPluginProvider;
    this.launchHistoryTrackerProvider = launchHistoryTrackerProvider;
    this.launchIntentRepositoryProvider = launchIntentRepositoryProvider;
    this.manageAppDataSourceProvider = manageAppDataSourceProvider;
  }

  public static a_2 create(
      c_2 unusedPluginProvider,
      c_2 launchHistoryTrackerProvider,
      c_2 launchIntentRepositoryProvider,
      c_2 manageAppDataSourceProvider) {
    return new ManageDevicesFragment_MembersInjector(unusedPluginProvider, launchHistoryTrackerProvider, launchIntentRepositoryProvider, manageAppDataSourceProvider);
  }

  /**
   * Untyped overload; passing anything but a ManageDevicesFragment throws ClassCastException.
   */
  public void injectMembers(Object instance) {
    injectMembers((ManageDevicesFragment) instance);
  }

  /**
   * Fields are set in this order. A provider yielding the wrong type fails at its cast, and any
   * fields after it stay unset.
   */
  public void injectMembers(ManageDevicesFragment instance) {
    injectUnusedPluginProvider(instance, (UnusedPluginProvider) unusedPluginProvider.get());
    injectLaunchHistoryTracker(instance, (LaunchHistoryTracker) launchHistoryTrackerProvider.get());
    injectLaunchIntentRepository(instance, (LaunchIntentRepository) launchIntentRepositoryProvider.get());
    injectManageAppDataSource(instance, (ManageAppDataSource) manageAppDataSourceProvider.get());
  }

  /**
   * Static, so one field can be set without building an injector. The target fields must be
   * visible from this package.
   */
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
