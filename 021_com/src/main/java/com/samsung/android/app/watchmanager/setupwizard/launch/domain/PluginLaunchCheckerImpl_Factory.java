package com.samsung.android.app.watchmanager.setupwizard.launch.domain;

import com.samsung.android.app.watchmanager.setupwizard.launch.repository.LaunchIntentRepository;

import m9.c_2;

/**
 * Each get() builds a new PluginLaunchCheckerImpl around the provider's LaunchIntentRepository. A
 * provider of another type fails at the cast.
 */
public final class PluginLaunchCheckerImpl_Factory implements c_2 {
    private final c_2 repositoryProvider;

    private PluginLaunchCheckerImpl_Factory(c_2 provider) {
        this.repositoryProvider = provider;
    }

    public static PluginLaunchCheckerImpl_Factory create(c_2 provider) {
        return new PluginLaunchCheckerImpl_Factory(provider);
    }

    public static PluginLaunchCheckerImpl newInstance(LaunchIntentRepository launchIntentRepository) {
        return new PluginLaunchCheckerImpl(launchIntentRepository);
    }

    @Override
    public PluginLaunchCheckerImpl get() {
        return newInstance((LaunchIntentRepository) this.repositoryProvider.get());
    }
}
