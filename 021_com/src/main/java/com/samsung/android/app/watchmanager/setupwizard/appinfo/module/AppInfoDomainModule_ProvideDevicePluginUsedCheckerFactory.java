/*
 * Supplies a PluginUsageTracker by handing a PluginUsageTrackerImpl from its provider to
 * AppInfoDomainModule.provideDevicePluginUsedChecker. The module instance is fixed when create is
 * called, and get uses it with a fresh value from the impl provider each time. The static method
 * lets a caller pass both the module and the impl explicitly.
 */
package com.samsung.android.app.watchmanager.setupwizard.appinfo.module;

import com.samsung.android.app.watchmanager.setupwizard.appinfo.domain.PluginUsageTracker;
import com.samsung.android.app.watchmanager.setupwizard.appinfo.domain.PluginUsageTrackerImpl;

import dagger.internal.Factory;
import dagger.internal.Provider;

import dagger.internal.Preconditions;

public final class AppInfoDomainModule_ProvideDevicePluginUsedCheckerFactory implements Factory<PluginUsageTracker> {
    private final Provider<PluginUsageTrackerImpl> implProvider;
    private final AppInfoDomainModule module;

    private AppInfoDomainModule_ProvideDevicePluginUsedCheckerFactory(
        AppInfoDomainModule module, Provider<PluginUsageTrackerImpl> implProvider) {
        this.module = module;
        this.implProvider = implProvider;
    }

    public static AppInfoDomainModule_ProvideDevicePluginUsedCheckerFactory create(
        AppInfoDomainModule module, Provider<PluginUsageTrackerImpl> implProvider) {
        return new AppInfoDomainModule_ProvideDevicePluginUsedCheckerFactory(module, implProvider);
    }

    public static PluginUsageTracker provideDevicePluginUsedChecker(AppInfoDomainModule instance,
        PluginUsageTrackerImpl impl) {
        PluginUsageTracker tracker = instance.provideDevicePluginUsedChecker(impl);
        // Throws if the module method returned null, so callers of get or of this static method
        // never receive null.
        Preconditions.checkNotNullFromProvides(tracker);
        return tracker;
    }

    @Override
    public PluginUsageTracker get() {
        return provideDevicePluginUsedChecker(module, implProvider.get());
    }
}
