/*
 * STAND-IN for the phone maker's key attestation API (its keystore's attested key under the
 * maker's attestation key). Plain Android has no such service: both calls fail as the API does
 * where the service is missing, which its callers treat as "no certificate chain".
 */
package com.samsung.android.security.keystore;

import java.security.KeyPair;
import java.security.ProviderException;
import java.security.cert.Certificate;

public class AttestationUtils {

    public KeyPair generateKeyPair(String alias, byte[] challenge) {
        throw new ProviderException("key attestation service not available");
    }

    public Certificate[] attestKey(String alias, byte[] challenge) {
        throw new ProviderException("key attestation service not available");
    }
}
