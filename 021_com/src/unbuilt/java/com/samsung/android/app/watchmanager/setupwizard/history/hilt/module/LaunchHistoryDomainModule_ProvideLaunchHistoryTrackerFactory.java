package com.samsung.android.app.watchmanager.setupwizard.history.hilt.module;

import com.samsung.android.app.watchmanager.setupwizard.history.domain.LaunchHistoryTracker;
import com.samsung.android.app.watchmanager.setupwizard.history.domain.LaunchHistoryTrackerImpl;

import m9.c_2;

/**
 * Hands out LaunchHistoryTracker rather than the Impl. The module's provideLaunchHistoryTracker
 * decides what is returned for the Impl passed in.
 */
public final class LaunchHistoryDomainModule_ProvideLaunchHistoryTrackerFactory implements c_2 {
    private final LaunchHistoryDomainModule module;
    private final c_2 implProvider;

    private LaunchHistoryDomainModule_ProvideLaunchHistoryTrackerFactory(LaunchHistoryDomainModule launchHistoryDomainModule, c_2 provider) {
        this.module = launchHistoryDomainModule;
        this.implProvider = provider;
    }

    public static LaunchHistoryDomainModule_ProvideLaunchHistoryTrackerFactory create(LaunchHistoryDomainModule launchHistoryDomainModule, c_2 provider) {
        return new LaunchHistoryDomainModule_ProvideLaunchHistoryTrackerFactory(launchHistoryDomainModule, provider);
    }

    public static LaunchHistoryTracker provideLaunchHistoryTracker(LaunchHistoryDomainModule launchHistoryDomainModule, LaunchHistoryTrackerImpl launchHistoryTrackerImpl) {
        LaunchHistoryTracker provideLaunchHistoryTracker = launchHistoryDomainModule.provideLaunchHistoryTracker(launchHistoryTrackerImpl);
        // The module's result goes through o0.c_2.f before being returned, so keep it between the
        // module call and the return.
        o0.c_2.f(provideLaunchHistoryTracker);
        return provideLaunchHistoryTracker;
    }

    @Override
    public LaunchHistoryTracker get() {
        // implProvider is asked for a new Impl on every get().
        return provideLaunchHistoryTracker(this.module, (LaunchHistoryTrackerImpl) this.implProvider.get());
    }
}
