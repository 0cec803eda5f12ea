package com.samsung.android.app.watchmanager.setupwizard.pairing;

import com.samsung.android.app.watchmanager.setupwizard.activity.fragment.FragmentUpdater;

import c9.a_2;

import m9.c_2;

public final class PairingFailDialogFragment_MembersInjector implements a_2 {
    private final c_2 fragmentUpdaterProvider;

    private PairingFailDialogFragment_MembersInjector(c_2 provider) {
        this.fragmentUpdaterProvider = provider;
    }

    public static a_2 create(c_2 provider) {
        return new PairingFailDialogFragment_MembersInjector(provider);
    }

    /**
     * Assigns the field directly, so fragmentUpdater must stay non-private and reachable from this
     * package.
     */
    public static void injectFragmentUpdater(PairingFailDialogFragment pairingFailDialogFragment, FragmentUpdater fragmentUpdater) {
        pairingFailDialogFragment.fragmentUpdater = fragmentUpdater;
    }

    public void injectMembers(Object object) {
        injectMembers((PairingFailDialogFragment) object);
    }

    /**
     * The provider is asked for a FragmentUpdater on every injection.
     */
    public void injectMembers(PairingFailDialogFragment pairingFailDialogFragment) {
        injectFragmentUpdater(pairingFailDialogFragment, (FragmentUpdater) this.fragmentUpdaterProvider.get());
    }
}
