/*
 * Declares the one method that injects a PairingFailDialogFragment's dependencies.
 */
package com.samsung.android.app.watchmanager.setupwizard.pairing;

public interface PairingFailDialogFragment_GeneratedInjector {
    void injectPairingFailDialogFragment(PairingFailDialogFragment pairingFailDialogFragment);
}
