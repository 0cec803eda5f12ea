/*
 * Declares the one method that injects a RingRePairingGuideFragment's dependencies.
 */
package com.samsung.android.app.watchmanager.setupwizard.pairing;

public interface RingRePairingGuideFragment_GeneratedInjector {
    void injectRingRePairingGuideFragment(RingRePairingGuideFragment ringRePairingGuideFragment);
}
