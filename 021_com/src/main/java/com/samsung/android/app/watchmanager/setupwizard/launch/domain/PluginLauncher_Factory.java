/*
 * Builds PluginLauncher for Dagger from six dependency providers. create only stores the
 * providers. Each get call then asks every provider for a value and passes them in constructor
 * order to newInstance, so each get builds a new PluginLauncher. newInstance can also be called
 * directly with ready-made dependencies, bypassing the providers.
 */
package com.samsung.android.app.watchmanager.setupwizard.launch.domain;

import android.content.Context;

import com.samsung.android.app.twatchmanager.update.PluginActivityStarter;
import com.samsung.android.app.watchmanager.setupwizard.appinfo.domain.PluginUsageTracker;
import com.samsung.android.app.watchmanager.setupwizard.history.domain.LaunchHistoryTracker;
import com.samsung.android.app.watchmanager.setupwizard.launch.repository.LaunchIntentRepository;
import com.samsung.android.app.watchmanager.setupwizard.launch.repository.PluginLaunchModeStore;

import dagger.internal.Factory;
import dagger.internal.Provider;

/**
 * The provider fields are raw Provider types, so get casts each value to the parameter type
 * newInstance expects.
 */
public final class PluginLauncher_Factory implements Factory<PluginLauncher> {
    private final Provider contextProvider;
    private final Provider launchHistoryTrackerProvider;
    private final Provider launchIntentRepositoryProvider;
    private final Provider launchModeStoreProvider;
    private final Provider pluginActivityStarterProvider;
    private final Provider pluginUsageTrackerProvider;

    /**
     * Parameter order here differs from the field declaration order; callers of create must pass
     * providers in this parameter order, not the field order.
     */
    private PluginLauncher_Factory(Provider contextProvider, Provider launchIntentRepositoryProvider, Provider launchModeStoreProvider, Provider launchHistoryTrackerProvider, Provider pluginUsageTrackerProvider, Provider pluginActivityStarterProvider) {
        this.contextProvider = contextProvider;
        this.launchIntentRepositoryProvider = launchIntentRepositoryProvider;
        this.launchModeStoreProvider = launchModeStoreProvider;
        this.launchHistoryTrackerProvider = launchHistoryTrackerProvider;
        this.pluginUsageTrackerProvider = pluginUsageTrackerProvider;
        this.pluginActivityStarterProvider = pluginActivityStarterProvider;
    }

    public static PluginLauncher_Factory create(Provider contextProvider, Provider launchIntentRepositoryProvider, Provider launchModeStoreProvider, Provider launchHistoryTrackerProvider, Provider pluginUsageTrackerProvider, Provider pluginActivityStarterProvider) {
        return new PluginLauncher_Factory(contextProvider, launchIntentRepositoryProvider, launchModeStoreProvider, launchHistoryTrackerProvider, pluginUsageTrackerProvider, pluginActivityStarterProvider);
    }

    public static PluginLauncher newInstance(Context context, LaunchIntentRepository launchIntentRepository, PluginLaunchModeStore pluginLaunchModeStore, LaunchHistoryTracker launchHistoryTracker, PluginUsageTracker pluginUsageTracker, PluginActivityStarter pluginActivityStarter) {
        return new PluginLauncher(context, launchIntentRepository, pluginLaunchModeStore, launchHistoryTracker, pluginUsageTracker, pluginActivityStarter);
    }

    @Override
    public PluginLauncher get() {
        // Providers are resolved only when get is called, never at creation, so a dependency is
        // fetched anew for each launcher. Whether that value is shared depends on the provider.
        return newInstance((Context) this.contextProvider.get(), (LaunchIntentRepository) this.launchIntentRepositoryProvider.get(), (PluginLaunchModeStore) this.launchModeStoreProvider.get(), (LaunchHistoryTracker) this.launchHistoryTrackerProvider.get(), (PluginUsageTracker) this.pluginUsageTrackerProvider.get(), (PluginActivityStarter) this.pluginActivityStarterProvider.get());
    }
}
