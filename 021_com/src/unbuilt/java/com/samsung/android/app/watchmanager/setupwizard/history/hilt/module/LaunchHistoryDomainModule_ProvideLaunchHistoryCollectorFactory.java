package com.samsung.android.app.watchmanager.setupwizard.history.hilt.module;

import com.samsung.android.app.watchmanager.setupwizard.history.domain.LaunchHistoryCollector;
import com.samsung.android.app.watchmanager.setupwizard.history.domain.LaunchHistoryCollectorImpl;

import m9.c_2;

/**
 * Hands out LaunchHistoryCollector rather than the Impl type. Callers get whatever the module's
 * provideLaunchHistoryCollector returns for the Impl it is given.
 */
public final class LaunchHistoryDomainModule_ProvideLaunchHistoryCollectorFactory implements c_2 {
    private final LaunchHistoryDomainModule module;
    private final c_2 implProvider;

    private LaunchHistoryDomainModule_ProvideLaunchHistoryCollectorFactory(LaunchHistoryDomainModule launchHistoryDomainModule, c_2 provider) {
        this.module = launchHistoryDomainModule;
        this.implProvider = provider;
    }

    public static LaunchHistoryDomainModule_ProvideLaunchHistoryCollectorFactory create(LaunchHistoryDomainModule launchHistoryDomainModule, c_2 provider) {
        return new LaunchHistoryDomainModule_ProvideLaunchHistoryCollectorFactory(launchHistoryDomainModule, provider);
    }

    public static LaunchHistoryCollector provideLaunchHistoryCollector(LaunchHistoryDomainModule launchHistoryDomainModule, LaunchHistoryCollectorImpl launchHistoryCollectorImpl) {
        LaunchHistoryCollector provideLaunchHistoryCollector = launchHistoryDomainModule.provideLaunchHistoryCollector(launchHistoryCollectorImpl);
        // The module's result goes through o0.c_2.f before being returned, so keep this call
        // between the module call and the return.
        o0.c_2.f(provideLaunchHistoryCollector);
        return provideLaunchHistoryCollector;
    }

    @Override
    public LaunchHistoryCollector get() {
        // A new Impl is requested from implProvider on every get().
        return provideLaunchHistoryCollector(this.module, (LaunchHistoryCollectorImpl) this.implProvider.get());
    }
}
