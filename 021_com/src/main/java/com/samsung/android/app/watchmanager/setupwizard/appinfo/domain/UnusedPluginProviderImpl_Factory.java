/*
 * Builds UnusedPluginProviderImpl instances from an AppInfoRepository provider. get fetches a
 * repository and constructs a new instance on every call. newInstance does the same from a
 * repository passed in directly, and create only wraps the provider without building anything.
 */
package com.samsung.android.app.watchmanager.setupwizard.appinfo.domain;

import com.samsung.android.app.watchmanager.setupwizard.appinfo.repository.AppInfoRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class UnusedPluginProviderImpl_Factory implements Factory<UnusedPluginProviderImpl> {
    private final Provider<AppInfoRepository> repositoryProvider;

    private UnusedPluginProviderImpl_Factory(Provider<AppInfoRepository> repositoryProvider) {
        this.repositoryProvider = repositoryProvider;
    }

    public static UnusedPluginProviderImpl_Factory create(
        Provider<AppInfoRepository> repositoryProvider) {
        return new UnusedPluginProviderImpl_Factory(repositoryProvider);
    }

    public static UnusedPluginProviderImpl newInstance(AppInfoRepository repository) {
        return new UnusedPluginProviderImpl(repository);
    }

    @Override
    public UnusedPluginProviderImpl get() {
        return newInstance(repositoryProvider.get());
    }
}
