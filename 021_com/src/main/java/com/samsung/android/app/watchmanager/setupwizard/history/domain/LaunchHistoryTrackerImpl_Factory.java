/*
 * Builds LaunchHistoryTrackerImpl objects on demand. create keeps a repository provider, and each
 * get call takes one repository from it and passes it to newInstance, which runs the constructor.
 */
package com.samsung.android.app.watchmanager.setupwizard.history.domain;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class LaunchHistoryTrackerImpl_Factory implements Factory {
    private final Provider repositoryProvider;

    private LaunchHistoryTrackerImpl_Factory(Provider provider) {
        this.repositoryProvider = provider;
    }

    public static LaunchHistoryTrackerImpl_Factory create(Provider provider) {
        return new LaunchHistoryTrackerImpl_Factory(provider);
    }

    /**
     * Callers that already hold a repository can call this directly without going through a
     * provider.
     */
    public static LaunchHistoryTrackerImpl newInstance(LaunchHistoryRepository launchHistoryRepository) {
        return new LaunchHistoryTrackerImpl(launchHistoryRepository);
    }

    @Override
    public LaunchHistoryTrackerImpl get() {
        return newInstance((LaunchHistoryRepository) this.repositoryProvider.get());
    }
}
