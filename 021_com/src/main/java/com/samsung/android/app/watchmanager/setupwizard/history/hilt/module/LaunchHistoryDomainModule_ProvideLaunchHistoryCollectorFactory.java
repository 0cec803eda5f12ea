/*
 * Supplies the LaunchHistoryCollector interface by passing a LaunchHistoryCollectorImpl through
 * the module's provideLaunchHistoryCollector method. create stores the module and a provider of
 * the implementation. get fetches an implementation, hands both to the static
 * provideLaunchHistoryCollector and returns the checked result. The static method can also be
 * called directly by code that already holds an implementation.
 */
package com.samsung.android.app.watchmanager.setupwizard.history.hilt.module;

import com.samsung.android.app.watchmanager.setupwizard.history.domain.LaunchHistoryCollector;
import com.samsung.android.app.watchmanager.setupwizard.history.domain.LaunchHistoryCollectorImpl;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class LaunchHistoryDomainModule_ProvideLaunchHistoryCollectorFactory implements Factory {
    private final LaunchHistoryDomainModule module;
    private final Provider implProvider;

    private LaunchHistoryDomainModule_ProvideLaunchHistoryCollectorFactory(LaunchHistoryDomainModule launchHistoryDomainModule, Provider provider) {
        this.module = launchHistoryDomainModule;
        this.implProvider = provider;
    }

    public static LaunchHistoryDomainModule_ProvideLaunchHistoryCollectorFactory create(LaunchHistoryDomainModule launchHistoryDomainModule, Provider provider) {
        return new LaunchHistoryDomainModule_ProvideLaunchHistoryCollectorFactory(launchHistoryDomainModule, provider);
    }

    public static LaunchHistoryCollector provideLaunchHistoryCollector(LaunchHistoryDomainModule launchHistoryDomainModule, LaunchHistoryCollectorImpl launchHistoryCollectorImpl) {
        LaunchHistoryCollector provideLaunchHistoryCollector = launchHistoryDomainModule.provideLaunchHistoryCollector(launchHistoryCollectorImpl);
        // The module's result goes through o0.Provider.f before being returned, so keep this call
        // between the module call and the return.
        Preconditions.checkNotNullFromProvides(provideLaunchHistoryCollector);
        // Execution only gets here if the preceding check passed. A null from the module makes
        // checkNotNullFromProvides throw a NullPointerException, so this method never returns
        // null.
        return provideLaunchHistoryCollector;
    }

    @Override
    public LaunchHistoryCollector get() {
        // The implementation is resolved from implProvider first and then mapped to the interface
        // by the module. The module method runs again on every get call.
        return provideLaunchHistoryCollector(this.module, (LaunchHistoryCollectorImpl) this.implProvider.get());
    }
}
