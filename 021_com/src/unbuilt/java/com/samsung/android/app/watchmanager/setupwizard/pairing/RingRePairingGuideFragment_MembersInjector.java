package com.samsung.android.app.watchmanager.setupwizard.pairing;

import com.samsung.android.app.watchmanager.setupwizard.activity.fragment.FragmentUpdater;

import c9.a_2;

import m9.c_2;

public final class RingRePairingGuideFragment_MembersInjector implements a_2 {
    private final c_2 fragmentUpdaterProvider;

    private RingRePairingGuideFragment_MembersInjector(c_2 provider) {
        this.fragmentUpdaterProvider = provider;
    }

    public static a_2 create(c_2 provider) {
        return new RingRePairingGuideFragment_MembersInjector(provider);
    }

    /**
     * Assigns the field directly, so fragmentUpdater must stay non-private and reachable from this
     * package.
     */
    public static void injectFragmentUpdater(RingRePairingGuideFragment ringRePairingGuideFragment, FragmentUpdater fragmentUpdater) {
        ringRePairingGuideFragment.fragmentUpdater = fragmentUpdater;
    }

    public void injectMembers(Object object) {
        injectMembers((RingRePairingGuideFragment) object);
    }

    /**
     * A FragmentUpdater is requested from the provider on every injection.
     */
    public void injectMembers(RingRePairingGuideFragment ringRePairingGuideFragment) {
        injectFragmentUpdater(ringRePairingGuideFragment, (FragmentUpdater) this.fragmentUpdaterProvider.get());
    }
}
