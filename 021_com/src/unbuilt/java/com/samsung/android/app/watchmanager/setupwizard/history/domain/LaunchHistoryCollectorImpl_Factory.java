package com.samsung.android.app.watchmanager.setupwizard.history.domain;

import m9.c_2;

/**
 * Each get() builds a new LaunchHistoryCollectorImpl. The repository is fetched again from the
 * provider given to create on every call.
 */
public final class LaunchHistoryCollectorImpl_Factory implements c_2 {
    private final c_2 repositoryProvider;

    private LaunchHistoryCollectorImpl_Factory(c_2 provider) {
        this.repositoryProvider = provider;
    }

    public static LaunchHistoryCollectorImpl_Factory create(c_2 provider) {
        return new LaunchHistoryCollectorImpl_Factory(provider);
    }

    /**
     * Bypasses the provider and takes the repository directly.
     */
    public static LaunchHistoryCollectorImpl newInstance(LaunchHistoryRepository launchHistoryRepository) {
        return new LaunchHistoryCollectorImpl(launchHistoryRepository);
    }

    @Override
    public LaunchHistoryCollectorImpl get() {
        return newInstance((LaunchHistoryRepository) this.repositoryProvider.get());
    }
}
