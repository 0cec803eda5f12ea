/*
 * Declares the one method that injects a PairingFragment's dependencies.
 */
package com.samsung.android.app.watchmanager.setupwizard.pairing;

public interface PairingFragment_GeneratedInjector {
    void injectPairingFragment(PairingFragment pairingFragment);
}
