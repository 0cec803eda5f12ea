package com.samsung.android.app.watchmanager.setupwizard.pairing;

import com.samsung.android.app.watchmanager.setupwizard.activity.fragment.FragmentUpdater;
import com.samsung.android.app.watchmanager.setupwizard.launch.repository.LaunchIntentRepository;

import c9.a_2;

import m9.c_2;

/**
 * Fills two fields by direct assignment. Both fields must stay non-private and visible within this
 * package.
 */
public final class PairingFragment_MembersInjector implements a_2 {
    private final c_2 fragmentUpdaterProvider;
    private final c_2 launchIntentRepositoryProvider;

    private PairingFragment_MembersInjector(c_2 provider, c_2 provider2) {
        this.fragmentUpdaterProvider = provider;
        this.launchIntentRepositoryProvider = provider2;
    }

    public static a_2 create(c_2 provider, c_2 provider2) {
        return new PairingFragment_MembersInjector(provider, provider2);
    }

    public static void injectFragmentUpdater(PairingFragment pairingFragment, FragmentUpdater fragmentUpdater) {
        pairingFragment.fragmentUpdater = fragmentUpdater;
    }

    public static void injectLaunchIntentRepository(PairingFragment pairingFragment, LaunchIntentRepository launchIntentRepository) {
        pairingFragment.launchIntentRepository = launchIntentRepository;
    }

    public void injectMembers(Object object) {
        injectMembers((PairingFragment) object);
    }

    /**
     * fragmentUpdater is set before launchIntentRepository. Each provider is queried once per
     * injection.
     */
    public void injectMembers(PairingFragment pairingFragment) {
        injectFragmentUpdater(pairingFragment, (FragmentUpdater) this.fragmentUpdaterProvider.get());
        injectLaunchIntentRepository(pairingFragment, (LaunchIntentRepository) this.launchIntentRepositoryProvider.get());
    }
}
