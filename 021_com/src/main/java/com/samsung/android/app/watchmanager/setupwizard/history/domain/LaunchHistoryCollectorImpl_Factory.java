/*
 * Builds LaunchHistoryCollectorImpl objects on demand. create keeps a provider for the repository,
 * and each get call takes one repository from it and passes it to newInstance, which runs the
 * constructor.
 */
package com.samsung.android.app.watchmanager.setupwizard.history.domain;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class LaunchHistoryCollectorImpl_Factory implements Factory {
    private final Provider repositoryProvider;

    private LaunchHistoryCollectorImpl_Factory(Provider provider) {
        this.repositoryProvider = provider;
    }

    public static LaunchHistoryCollectorImpl_Factory create(Provider provider) {
        return new LaunchHistoryCollectorImpl_Factory(provider);
    }

    public static LaunchHistoryCollectorImpl newInstance(LaunchHistoryRepository launchHistoryRepository) {
        return new LaunchHistoryCollectorImpl(launchHistoryRepository);
    }

    @Override
    public LaunchHistoryCollectorImpl get() {
        // The provider is raw and returns Object, so a provider of any other type fails here with
        // a ClassCastException. Every call builds a new collector.
        return newInstance((LaunchHistoryRepository) this.repositoryProvider.get());
    }
}
