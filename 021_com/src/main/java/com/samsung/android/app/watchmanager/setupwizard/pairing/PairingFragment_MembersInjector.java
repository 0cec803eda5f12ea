/*
 * Fills in a PairingFragment's fragmentUpdater and launchIntentRepository fields. create takes the
 * updater provider first and the repository provider second. Each injectMembers call resolves one
 * value from each provider and writes it through the matching static inject method.
 */
package com.samsung.android.app.watchmanager.setupwizard.pairing;

import com.samsung.android.app.watchmanager.setupwizard.activity.fragment.FragmentUpdater;
import com.samsung.android.app.watchmanager.setupwizard.launch.repository.LaunchIntentRepository;

import dagger.MembersInjector;

import dagger.internal.Provider;

public final class PairingFragment_MembersInjector implements MembersInjector {
    private final Provider fragmentUpdaterProvider;
    private final Provider launchIntentRepositoryProvider;

    /**
     * Argument order matters: the first provider must yield FragmentUpdater and the second
     * LaunchIntentRepository. Swapping them fails at injection with a ClassCastException.
     */
    private PairingFragment_MembersInjector(Provider provider, Provider provider2) {
        this.fragmentUpdaterProvider = provider;
        this.launchIntentRepositoryProvider = provider2;
    }

    public static MembersInjector create(Provider provider, Provider provider2) {
        return new PairingFragment_MembersInjector(provider, provider2);
    }

    public static void injectFragmentUpdater(PairingFragment pairingFragment, FragmentUpdater fragmentUpdater) {
        pairingFragment.fragmentUpdater = fragmentUpdater;
    }

    /**
     * Direct field write, so launchIntentRepository must be visible from this package. A second
     * injection replaces the previous value.
     */
    public static void injectLaunchIntentRepository(PairingFragment pairingFragment, LaunchIntentRepository launchIntentRepository) {
        pairingFragment.launchIntentRepository = launchIntentRepository;
    }

    public void injectMembers(Object object) {
        injectMembers((PairingFragment) object);
    }

    /**
     * The updater is assigned before the repository. Each provider is queried again on every
     * injection.
     */
    public void injectMembers(PairingFragment pairingFragment) {
        injectFragmentUpdater(pairingFragment, (FragmentUpdater) this.fragmentUpdaterProvider.get());
        injectLaunchIntentRepository(pairingFragment, (LaunchIntentRepository) this.launchIntentRepositoryProvider.get());
    }
}
