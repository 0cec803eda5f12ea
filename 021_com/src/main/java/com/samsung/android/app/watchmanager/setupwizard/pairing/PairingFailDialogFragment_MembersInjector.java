/*
 * Fills in a PairingFailDialogFragment's fragmentUpdater field. create stores a FragmentUpdater
 * provider. Each injectMembers call pulls one updater from it and writes it into the fragment
 * through the static injectFragmentUpdater.
 */
package com.samsung.android.app.watchmanager.setupwizard.pairing;

import com.samsung.android.app.watchmanager.setupwizard.activity.fragment.FragmentUpdater;

import dagger.MembersInjector;

import dagger.internal.Provider;

public final class PairingFailDialogFragment_MembersInjector implements MembersInjector {
    private final Provider fragmentUpdaterProvider;

    private PairingFailDialogFragment_MembersInjector(Provider provider) {
        this.fragmentUpdaterProvider = provider;
    }

    public static MembersInjector create(Provider provider) {
        return new PairingFailDialogFragment_MembersInjector(provider);
    }

    /**
     * Writes the field directly, so fragmentUpdater must not be private. Any existing value is
     * overwritten.
     */
    public static void injectFragmentUpdater(PairingFailDialogFragment pairingFailDialogFragment, FragmentUpdater fragmentUpdater) {
        pairingFailDialogFragment.fragmentUpdater = fragmentUpdater;
    }

    /**
     * Bridges the untyped interface method to the typed overload; any argument that is not a
     * PairingFailDialogFragment throws a ClassCastException.
     */
    public void injectMembers(Object object) {
        injectMembers((PairingFailDialogFragment) object);
    }

    public void injectMembers(PairingFailDialogFragment pairingFailDialogFragment) {
        injectFragmentUpdater(pairingFailDialogFragment, (FragmentUpdater) this.fragmentUpdaterProvider.get());
    }
}
