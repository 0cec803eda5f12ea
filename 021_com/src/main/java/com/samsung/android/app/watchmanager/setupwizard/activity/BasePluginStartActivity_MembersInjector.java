/*
 * Fills six dependency fields of a BasePluginStartActivity from providers. create captures one
 * provider per dependency, and injectMembers pulls one value from each provider per call and
 * writes it through the matching static setter, always in the same order: usage tracker, launch
 * intent repository, purpose determiner, fragment updater, history collector, history tracker. The
 * static setters assign the activity's fields directly, so those fields must stay reachable from
 * this package. Each setter can also be called on its own to set a single field without going
 * through a provider.
 */
package com.samsung.android.app.watchmanager.setupwizard.activity;

import dagger.MembersInjector;

import com.samsung.android.app.watchmanager.setupwizard.activity.fragment.FragmentUpdater;
import com.samsung.android.app.watchmanager.setupwizard.appinfo.domain.PluginUsageTracker;
import com.samsung.android.app.watchmanager.setupwizard.history.domain.LaunchHistoryCollector;
import com.samsung.android.app.watchmanager.setupwizard.history.domain.LaunchHistoryTracker;
import com.samsung.android.app.watchmanager.setupwizard.launch.domain.PurposeDeterminer;
import com.samsung.android.app.watchmanager.setupwizard.launch.repository.LaunchIntentRepository;

import dagger.internal.Provider;

/**
 * Holds providers rather than values, so each injectMembers call fetches fresh results from them;
 * whether those are new objects depends on the providers' own scoping.
 */
public final class BasePluginStartActivity_MembersInjector implements MembersInjector<BasePluginStartActivity> {
    private final Provider<FragmentUpdater> fragmentUpdaterProvider;
    private final Provider<LaunchHistoryCollector> launchHistoryCollectorProvider;
    private final Provider<LaunchHistoryTracker> launchHistoryTrackerProvider;
    private final Provider<LaunchIntentRepository> launchIntentRepositoryProvider;
    private final Provider<PluginUsageTracker> pluginUsageTrackerProvider;
    private final Provider<PurposeDeterminer> purposeDeterminerProvider;

    /**
     * Private, so create is the only way to build one; it stores the six providers without
     * checking them for null, so a null provider fails only later, inside injectMembers.
     */
    private BasePluginStartActivity_MembersInjector(
        Provider<PluginUsageTracker> pluginUsageTrackerProvider,
        Provider<LaunchIntentRepository> launchIntentRepositoryProvider,
        Provider<PurposeDeterminer> purposeDeterminerProvider,
        Provider<FragmentUpdater> fragmentUpdaterProvider,
        Provider<LaunchHistoryCollector> launchHistoryCollectorProvider,
        Provider<LaunchHistoryTracker> launchHistoryTrackerProvider) {
        this.pluginUsageTrackerProvider = pluginUsageTrackerProvider;
        this.launchIntentRepositoryProvider = launchIntentRepositoryProvider;
        this.purposeDeterminerProvider = purposeDeterminerProvider;
        this.fragmentUpdaterProvider = fragmentUpdaterProvider;
        this.launchHistoryCollectorProvider = launchHistoryCollectorProvider;
        this.launchHistoryTrackerProvider = launchHistoryTrackerProvider;
    }

    /**
     * Takes its arguments in the same order as the constructor, starting with the usage tracker
     * provider.
     */
    public static MembersInjector<BasePluginStartActivity> create(
        Provider<PluginUsageTracker> pluginUsageTrackerProvider,
        Provider<LaunchIntentRepository> launchIntentRepositoryProvider,
        Provider<PurposeDeterminer> purposeDeterminerProvider,
        Provider<FragmentUpdater> fragmentUpdaterProvider,
        Provider<LaunchHistoryCollector> launchHistoryCollectorProvider,
        Provider<LaunchHistoryTracker> launchHistoryTrackerProvider) {
        return new BasePluginStartActivity_MembersInjector(pluginUsageTrackerProvider, launchIntentRepositoryProvider, purposeDeterminerProvider, fragmentUpdaterProvider, launchHistoryCollectorProvider, launchHistoryTrackerProvider);
    }

    /**
     * Calls get() on every provider once for this instance; if a provider throws, the fields set
     * before it keep their new values and the later ones are left as they were.
     */
    @Override
    public void injectMembers(BasePluginStartActivity instance) {
        injectPluginUsageTracker(instance, pluginUsageTrackerProvider.get());
        injectLaunchIntentRepository(instance, launchIntentRepositoryProvider.get());
        injectPurposeDeterminer(instance, purposeDeterminerProvider.get());
        injectFragmentUpdater(instance, fragmentUpdaterProvider.get());
        injectLaunchHistoryCollector(instance, launchHistoryCollectorProvider.get());
        injectLaunchHistoryTracker(instance, launchHistoryTrackerProvider.get());
    }

    /**
     * Each setter below writes one field with no null check, so passing null simply clears that
     * dependency on the activity.
     */
    public static void injectPluginUsageTracker(BasePluginStartActivity instance,
        PluginUsageTracker pluginUsageTracker) {
        instance.pluginUsageTracker = pluginUsageTracker;
    }

    public static void injectLaunchIntentRepository(BasePluginStartActivity instance,
        LaunchIntentRepository launchIntentRepository) {
        instance.launchIntentRepository = launchIntentRepository;
    }

    public static void injectPurposeDeterminer(BasePluginStartActivity instance,
        PurposeDeterminer purposeDeterminer) {
        instance.purposeDeterminer = purposeDeterminer;
    }

    public static void injectFragmentUpdater(BasePluginStartActivity instance,
        FragmentUpdater fragmentUpdater) {
        instance.fragmentUpdater = fragmentUpdater;
    }

    public static void injectLaunchHistoryCollector(BasePluginStartActivity instance,
        LaunchHistoryCollector launchHistoryCollector) {
        instance.launchHistoryCollector = launchHistoryCollector;
    }

    public static void injectLaunchHistoryTracker(BasePluginStartActivity instance,
        LaunchHistoryTracker launchHistoryTracker) {
        instance.launchHistoryTracker = launchHistoryTracker;
    }
}
