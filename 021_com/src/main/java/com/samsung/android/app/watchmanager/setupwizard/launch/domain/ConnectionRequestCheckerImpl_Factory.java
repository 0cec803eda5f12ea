package com.samsung.android.app.watchmanager.setupwizard.launch.domain;

import com.samsung.android.app.watchmanager.setupwizard.launch.repository.LaunchIntentRepository;

import m9.c_2;

/**
 * Each get() wraps the provider's LaunchIntentRepository in a new ConnectionRequestCheckerImpl. A
 * provider of any other type fails at the cast.
 */
public final class ConnectionRequestCheckerImpl_Factory implements c_2 {
    private final c_2 repositoryProvider;

    private ConnectionRequestCheckerImpl_Factory(c_2 provider) {
        this.repositoryProvider = provider;
    }

    public static ConnectionRequestCheckerImpl_Factory create(c_2 provider) {
        return new ConnectionRequestCheckerImpl_Factory(provider);
    }

    public static ConnectionRequestCheckerImpl newInstance(LaunchIntentRepository launchIntentRepository) {
        return new ConnectionRequestCheckerImpl(launchIntentRepository);
    }

    @Override
    public ConnectionRequestCheckerImpl get() {
        return newInstance((LaunchIntentRepository) this.repositoryProvider.get());
    }
}
