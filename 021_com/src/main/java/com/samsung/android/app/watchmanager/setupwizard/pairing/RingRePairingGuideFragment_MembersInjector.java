/*
 * Fills in a RingRePairingGuideFragment's fragmentUpdater field. create stores a FragmentUpdater
 * provider, and each injectMembers call pulls one updater from it and assigns it through the
 * static injectFragmentUpdater.
 */
package com.samsung.android.app.watchmanager.setupwizard.pairing;

import com.samsung.android.app.watchmanager.setupwizard.activity.fragment.FragmentUpdater;

import dagger.MembersInjector;
import dagger.internal.Provider;

public final class RingRePairingGuideFragment_MembersInjector implements MembersInjector {
    private final Provider fragmentUpdaterProvider;

    private RingRePairingGuideFragment_MembersInjector(Provider provider) {
        this.fragmentUpdaterProvider = provider;
    }

    public static MembersInjector create(Provider provider) {
        return new RingRePairingGuideFragment_MembersInjector(provider);
    }

    public static void injectFragmentUpdater(RingRePairingGuideFragment ringRePairingGuideFragment, FragmentUpdater fragmentUpdater) {
        // Assigns the field directly, so it must not be private. Repeated injection overwrites the
        // earlier updater.
        ringRePairingGuideFragment.fragmentUpdater = fragmentUpdater;
    }

    /**
     * Casts to the concrete fragment type before delegating; any other object throws a
     * ClassCastException.
     */
    public void injectMembers(Object object) {
        injectMembers((RingRePairingGuideFragment) object);
    }

    public void injectMembers(RingRePairingGuideFragment ringRePairingGuideFragment) {
        injectFragmentUpdater(ringRePairingGuideFragment, (FragmentUpdater) this.fragmentUpdaterProvider.get());
    }
}
