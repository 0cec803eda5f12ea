/*
 * Builds PluginUsageTrackerImpl instances from an AppInfoRepository provider. get fetches a
 * repository and constructs a new tracker on every call. newInstance does the same from a
 * repository passed in directly, and create only wraps the provider without building anything.
 */
package com.samsung.android.app.watchmanager.setupwizard.appinfo.domain;

import com.samsung.android.app.watchmanager.setupwizard.appinfo.repository.AppInfoRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class PluginUsageTrackerImpl_Factory implements Factory<PluginUsageTrackerImpl> {
    private final Provider<AppInfoRepository> repositoryProvider;

    private PluginUsageTrackerImpl_Factory(Provider<AppInfoRepository> repositoryProvider) {
        this.repositoryProvider = repositoryProvider;
    }

    public static PluginUsageTrackerImpl_Factory create(
        Provider<AppInfoRepository> repositoryProvider) {
        return new PluginUsageTrackerImpl_Factory(repositoryProvider);
    }

    public static PluginUsageTrackerImpl newInstance(AppInfoRepository repository) {
        return new PluginUsageTrackerImpl(repository);
    }

    @Override
    public PluginUsageTrackerImpl get() {
        return newInstance(repositoryProvider.get());
    }
}
