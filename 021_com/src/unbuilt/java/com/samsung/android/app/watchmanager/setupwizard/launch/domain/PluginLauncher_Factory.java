package com.samsung.android.app.watchmanager.setupwizard.launch.domain;

import android.content.Context;

import com.samsung.android.app.twatchmanager.update.PluginActivityStarter;
import com.samsung.android.app.watchmanager.setupwizard.appinfo.domain.PluginUsageTracker;
import com.samsung.android.app.watchmanager.setupwizard.history.domain.LaunchHistoryTracker;
import com.samsung.android.app.watchmanager.setupwizard.launch.repository.LaunchIntentRepository;
import com.samsung.android.app.watchmanager.setupwizard.launch.repository.PluginLaunchModeStore;

import l9.c_2;

/**
 * Provider for PluginLauncher that builds a new instance on every get(). Whether the six
 * dependencies are shared is decided by the providers passed to create.
 */
public final class PluginLauncher_Factory implements c_2 {
    private final c_2 contextProvider;
    private final c_2 launchHistoryTrackerProvider;
    private final c_2 launchIntentRepositoryProvider;
    private final c_2 launchModeStoreProvider;
    private final c_2 pluginActivityStarterProvider;
    private final c_2 pluginUsageTrackerProvider;

    /**
     * Providers arrive in PluginLauncher's constructor order, not the order the fields are
     * declared. All six share one type, so swapping two arguments compiles but feeds the wrong
     * dependency.
     */
    private PluginLauncher_Factory(c_2 contextProvider, c_2 launchIntentRepositoryProvider, c_2 launchModeStoreProvider, c_2 launchHistoryTrackerProvider, c_2 pluginUsageTrackerProvider, c_2 pluginActivityStarterProvider) {
        this.contextProvider = contextProvider;
        this.launchIntentRepositoryProvider = launchIntentRepositoryProvider;
        this.launchModeStoreProvider = launchModeStoreProvider;
        this.launchHistoryTrackerProvider = launchHistoryTrackerProvider;
        this.pluginUsageTrackerProvider = pluginUsageTrackerProvider;
        this.pluginActivityStarterProvider = pluginActivityStarterProvider;
    }

    public static PluginLauncher_Factory create(c_2 contextProvider, c_2 launchIntentRepositoryProvider, c_2 launchModeStoreProvider, c_2 launchHistoryTrackerProvider, c_2 pluginUsageTrackerProvider, c_2 pluginActivityStarterProvider) {
        return new PluginLauncher_Factory(contextProvider, launchIntentRepositoryProvider, launchModeStoreProvider, launchHistoryTrackerProvider, pluginUsageTrackerProvider, pluginActivityStarterProvider);
    }

    public static PluginLauncher newInstance(Context context, LaunchIntentRepository launchIntentRepository, PluginLaunchModeStore pluginLaunchModeStore, LaunchHistoryTracker launchHistoryTracker, PluginUsageTracker pluginUsageTracker, PluginActivityStarter pluginActivityStarter) {
        return new PluginLauncher(context, launchIntentRepository, pluginLaunchModeStore, launchHistoryTracker, pluginUsageTracker, pluginActivityStarter);
    }

    @Override // l9.c_2
    public PluginLauncher get() {
        // Each provider is asked afresh and cast to its type. A provider bound to the wrong type
        // fails here with ClassCastException, not at create.
        return newInstance((Context) this.contextProvider.get(), (LaunchIntentRepository) this.launchIntentRepositoryProvider.get(), (PluginLaunchModeStore) this.launchModeStoreProvider.get(), (LaunchHistoryTracker) this.launchHistoryTrackerProvider.get(), (PluginUsageTracker) this.pluginUsageTrackerProvider.get(), (PluginActivityStarter) this.pluginActivityStarterProvider.get());
    }
}
