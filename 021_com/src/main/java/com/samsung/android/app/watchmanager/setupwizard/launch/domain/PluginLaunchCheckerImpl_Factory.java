/*
 * Builds PluginLaunchCheckerImpl objects around a LaunchIntentRepository. create stores the
 * repository provider, and each get call resolves a repository and passes it to newInstance, which
 * runs the constructor.
 */
package com.samsung.android.app.watchmanager.setupwizard.launch.domain;

import com.samsung.android.app.watchmanager.setupwizard.launch.repository.LaunchIntentRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class PluginLaunchCheckerImpl_Factory implements Factory {
    private final Provider repositoryProvider;

    private PluginLaunchCheckerImpl_Factory(Provider provider) {
        this.repositoryProvider = provider;
    }

    public static PluginLaunchCheckerImpl_Factory create(Provider provider) {
        return new PluginLaunchCheckerImpl_Factory(provider);
    }

    public static PluginLaunchCheckerImpl newInstance(LaunchIntentRepository launchIntentRepository) {
        return new PluginLaunchCheckerImpl(launchIntentRepository);
    }

    @Override
    public PluginLaunchCheckerImpl get() {
        // Each call makes a new checker. Whether the repository is shared depends on the provider
        // given to create.
        return newInstance((LaunchIntentRepository) this.repositoryProvider.get());
    }
}
