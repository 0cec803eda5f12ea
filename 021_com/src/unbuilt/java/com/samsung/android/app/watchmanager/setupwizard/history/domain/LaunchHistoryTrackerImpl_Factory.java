package com.samsung.android.app.watchmanager.setupwizard.history.domain;

import m9.c_2;

/**
 * Each get() builds a new LaunchHistoryTrackerImpl. Its repository comes from the provider passed
 * to create and is re-fetched on every call.
 */
public final class LaunchHistoryTrackerImpl_Factory implements c_2 {
    private final c_2 repositoryProvider;

    private LaunchHistoryTrackerImpl_Factory(c_2 provider) {
        this.repositoryProvider = provider;
    }

    public static LaunchHistoryTrackerImpl_Factory create(c_2 provider) {
        return new LaunchHistoryTrackerImpl_Factory(provider);
    }

    public static LaunchHistoryTrackerImpl newInstance(LaunchHistoryRepository launchHistoryRepository) {
        return new LaunchHistoryTrackerImpl(launchHistoryRepository);
    }

    @Override
    public LaunchHistoryTrackerImpl get() {
        return newInstance((LaunchHistoryRepository) this.repositoryProvider.get());
    }
}
