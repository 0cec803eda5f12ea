/*
 * Builds PurposeDeterminerImpl objects from three checkers and a LaunchIntentRepository. create
 * stores one provider per dependency. Each get call resolves all four and passes them to
 * newInstance, which runs the constructor with the arguments in the same order.
 */
package com.samsung.android.app.watchmanager.setupwizard.launch.domain;

import com.samsung.android.app.watchmanager.setupwizard.launch.repository.LaunchIntentRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class PurposeDeterminerImpl_Factory implements Factory {
    private final Provider displayFragmentCheckerProvider;
    private final Provider connectionRequestCheckerProvider;
    private final Provider pluginLaunchCheckerProvider;
    private final Provider launchIntentRepositoryProvider;

    /**
     * The position of each provider decides its role: first display fragment checker, second
     * connection request checker, third plugin launch checker, fourth launch intent repository.
     * Passing them to create in another order compiles, because the providers are raw, but fails
     * with a ClassCastException at get.
     */
    private PurposeDeterminerImpl_Factory(Provider provider, Provider provider2, Provider provider3, Provider provider4) {
        this.displayFragmentCheckerProvider = provider;
        this.connectionRequestCheckerProvider = provider2;
        this.pluginLaunchCheckerProvider = provider3;
        this.launchIntentRepositoryProvider = provider4;
    }

    public static PurposeDeterminerImpl_Factory create(Provider provider, Provider provider2, Provider provider3, Provider provider4) {
        return new PurposeDeterminerImpl_Factory(provider, provider2, provider3, provider4);
    }

    public static PurposeDeterminerImpl newInstance(DisplayFragmentChecker displayFragmentChecker, ConnectionRequestChecker connectionRequestChecker, PluginLaunchChecker pluginLaunchChecker, LaunchIntentRepository launchIntentRepository) {
        return new PurposeDeterminerImpl(displayFragmentChecker, connectionRequestChecker, pluginLaunchChecker, launchIntentRepository);
    }

    @Override
    public PurposeDeterminerImpl get() {
        // The four providers are queried left to right, once each, on every call. The result is a
        // new determiner that owns nothing shared except what the providers themselves share.
        return newInstance((DisplayFragmentChecker) this.displayFragmentCheckerProvider.get(), (ConnectionRequestChecker) this.connectionRequestCheckerProvider.get(), (PluginLaunchChecker) this.pluginLaunchCheckerProvider.get(), (LaunchIntentRepository) this.launchIntentRepositoryProvider.get());
    }
}
