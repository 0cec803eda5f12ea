/*
 * Fills five fields of a DeviceListFragment from Dagger providers. create stores one provider for
 * each dependency, and injectMembers asks each provider for an instance and writes it through the
 * matching static setter. The static setters can also be called one at a time to set a single
 * field.
 */
package com.samsung.android.app.watchmanager.setupwizard.searching;

import com.samsung.android.app.watchmanager.setupwizard.activity.fragment.FragmentUpdater;
import com.samsung.android.app.watchmanager.setupwizard.appinfo.domain.PluginUsageTracker;
import com.samsung.android.app.watchmanager.setupwizard.history.domain.LaunchHistoryCollector;
import com.samsung.android.app.watchmanager.setupwizard.history.domain.LaunchHistoryTracker;
import com.samsung.android.app.watchmanager.setupwizard.launch.repository.LaunchIntentRepository;

import dagger.MembersInjector;

import dagger.internal.Provider;

public final class DeviceListFragment_MembersInjector implements MembersInjector<DeviceListFragment> {
    private final Provider<FragmentUpdater> fragmentUpdaterProvider;
    private final Provider<LaunchHistoryCollector> launchHistoryCollectorProvider;
    private final Provider<LaunchHistoryTracker> launchHistoryTrackerProvider;
    private final Provider<LaunchIntentRepository> launchIntentRepositoryProvider;
    private final Provider<PluginUsageTracker> pluginUsageTrackerProvider;

    /**
     * The parameter order is plugin usage tracker, fragment updater, launch history tracker,
     * launch history collector, then launch intent repository. This differs from the field
     * declaration order, so callers must follow this signature.
     */
    private DeviceListFragment_MembersInjector(Provider<PluginUsageTracker> provider, Provider<FragmentUpdater> provider2, Provider<LaunchHistoryTracker> provider3, Provider<LaunchHistoryCollector> provider4, Provider<LaunchIntentRepository> provider5) {
        this.pluginUsageTrackerProvider = provider;
        this.fragmentUpdaterProvider = provider2;
        this.launchHistoryTrackerProvider = provider3;
        this.launchHistoryCollectorProvider = provider4;
        this.launchIntentRepositoryProvider = provider5;
    }

    /**
     * The constructor is private, so this factory is the only way to get an instance.
     */
    public static MembersInjector<DeviceListFragment> create(Provider<PluginUsageTracker> provider, Provider<FragmentUpdater> provider2, Provider<LaunchHistoryTracker> provider3, Provider<LaunchHistoryCollector> provider4, Provider<LaunchIntentRepository> provider5) {
        return new DeviceListFragment_MembersInjector(provider, provider2, provider3, provider4, provider5);
    }

    /**
     * Calls get() on every provider for each injection, so a provider that builds new objects
     * gives each fragment its own instances. Fields are set in the same order as the constructor
     * arguments.
     */
    public void injectMembers(DeviceListFragment deviceListFragment) {
        injectPluginUsageTracker(deviceListFragment, this.pluginUsageTrackerProvider.get());
        injectFragmentUpdater(deviceListFragment, this.fragmentUpdaterProvider.get());
        injectLaunchHistoryTracker(deviceListFragment, this.launchHistoryTrackerProvider.get());
        injectLaunchHistoryCollector(deviceListFragment, this.launchHistoryCollectorProvider.get());
        injectLaunchIntentRepository(deviceListFragment, this.launchIntentRepositoryProvider.get());
    }

    public static void injectFragmentUpdater(DeviceListFragment deviceListFragment, FragmentUpdater fragmentUpdater) {
        // Writes the field directly with no null check, so the field must be visible from this
        // package.
        deviceListFragment.fragmentUpdater = fragmentUpdater;
    }

    public static void injectLaunchHistoryCollector(DeviceListFragment deviceListFragment, LaunchHistoryCollector launchHistoryCollector) {
        deviceListFragment.launchHistoryCollector = launchHistoryCollector;
    }

    public static void injectLaunchHistoryTracker(DeviceListFragment deviceListFragment, LaunchHistoryTracker launchHistoryTracker) {
        deviceListFragment.launchHistoryTracker = launchHistoryTracker;
    }

    public static void injectLaunchIntentRepository(DeviceListFragment deviceListFragment, LaunchIntentRepository launchIntentRepository) {
        deviceListFragment.launchIntentRepository = launchIntentRepository;
    }

    public static void injectPluginUsageTracker(DeviceListFragment deviceListFragment, PluginUsageTracker pluginUsageTracker) {
        deviceListFragment.pluginUsageTracker = pluginUsageTracker;
    }
}
