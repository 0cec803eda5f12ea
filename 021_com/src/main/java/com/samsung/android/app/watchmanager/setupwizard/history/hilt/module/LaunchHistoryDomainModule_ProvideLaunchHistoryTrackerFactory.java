/*
 * Supplies the LaunchHistoryTracker interface by passing a LaunchHistoryTrackerImpl through the
 * module's provideLaunchHistoryTracker method. create stores the module and an implementation
 * provider. get resolves an implementation, delegates to the static provideLaunchHistoryTracker
 * and returns its non-null result.
 */
package com.samsung.android.app.watchmanager.setupwizard.history.hilt.module;

import com.samsung.android.app.watchmanager.setupwizard.history.domain.LaunchHistoryTracker;
import com.samsung.android.app.watchmanager.setupwizard.history.domain.LaunchHistoryTrackerImpl;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class LaunchHistoryDomainModule_ProvideLaunchHistoryTrackerFactory implements Factory {
    private final LaunchHistoryDomainModule module;
    private final Provider implProvider;

    private LaunchHistoryDomainModule_ProvideLaunchHistoryTrackerFactory(LaunchHistoryDomainModule launchHistoryDomainModule, Provider provider) {
        this.module = launchHistoryDomainModule;
        this.implProvider = provider;
    }

    public static LaunchHistoryDomainModule_ProvideLaunchHistoryTrackerFactory create(LaunchHistoryDomainModule launchHistoryDomainModule, Provider provider) {
        return new LaunchHistoryDomainModule_ProvideLaunchHistoryTrackerFactory(launchHistoryDomainModule, provider);
    }

    public static LaunchHistoryTracker provideLaunchHistoryTracker(LaunchHistoryDomainModule launchHistoryDomainModule, LaunchHistoryTrackerImpl launchHistoryTrackerImpl) {
        LaunchHistoryTracker provideLaunchHistoryTracker = launchHistoryDomainModule.provideLaunchHistoryTracker(launchHistoryTrackerImpl);
        // The module's result goes through o0.Provider.f before being returned, so keep it between the
        // module call and the return.
        Preconditions.checkNotNullFromProvides(provideLaunchHistoryTracker);
        // checkNotNullFromProvides throws a NullPointerException when the module returns null, so
        // a null tracker is never handed back to callers.
        return provideLaunchHistoryTracker;
    }

    @Override
    public LaunchHistoryTracker get() {
        // The implementation is fetched first and then handed to the module. Both happen on every
        // call.
        return provideLaunchHistoryTracker(this.module, (LaunchHistoryTrackerImpl) this.implProvider.get());
    }
}
