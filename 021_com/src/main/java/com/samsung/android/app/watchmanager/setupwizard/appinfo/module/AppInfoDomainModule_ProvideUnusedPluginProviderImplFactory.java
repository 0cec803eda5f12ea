/*
 * Supplies an UnusedPluginProvider by handing an UnusedPluginProviderImpl from its provider to
 * AppInfoDomainModule.provideUnusedPluginProviderImpl. The module instance is fixed when create is
 * called, and get uses it with a fresh value from the impl provider each time. The static method
 * lets a caller pass both the module and the impl explicitly.
 */
package com.samsung.android.app.watchmanager.setupwizard.appinfo.module;

import com.samsung.android.app.watchmanager.setupwizard.appinfo.domain.UnusedPluginProvider;
import com.samsung.android.app.watchmanager.setupwizard.appinfo.domain.UnusedPluginProviderImpl;

import dagger.internal.Factory;
import dagger.internal.Provider;

import dagger.internal.Preconditions;

public final class AppInfoDomainModule_ProvideUnusedPluginProviderImplFactory implements Factory<UnusedPluginProvider> {
    private final Provider<UnusedPluginProviderImpl> implProvider;
    private final AppInfoDomainModule module;

    private AppInfoDomainModule_ProvideUnusedPluginProviderImplFactory(
        AppInfoDomainModule module, Provider<UnusedPluginProviderImpl> implProvider) {
        this.module = module;
        this.implProvider = implProvider;
    }

    public static AppInfoDomainModule_ProvideUnusedPluginProviderImplFactory create(
        AppInfoDomainModule module, Provider<UnusedPluginProviderImpl> implProvider) {
        return new AppInfoDomainModule_ProvideUnusedPluginProviderImplFactory(module, implProvider);
    }

    public static UnusedPluginProvider provideUnusedPluginProviderImpl(AppInfoDomainModule instance,
        UnusedPluginProviderImpl impl) {
        UnusedPluginProvider provider = instance.provideUnusedPluginProviderImpl(impl);
        // Throws if the module method returned null, so callers of get or of this static method
        // never receive null.
        Preconditions.checkNotNullFromProvides(provider);
        return provider;
    }

    @Override
    public UnusedPluginProvider get() {
        return provideUnusedPluginProviderImpl(module, implProvider.get());
    }
}
