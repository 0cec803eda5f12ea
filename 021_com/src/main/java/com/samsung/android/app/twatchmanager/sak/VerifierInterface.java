/*
 * Key generation, key and certificate exchange, and certificate-chain verification used by the
 * handshake steps.
 */
package com.samsung.android.app.twatchmanager.sak;

public interface VerifierInterface {
    byte[] getCertificateChain();

    byte[] getPublicKey();

    void generateLocalKeyPair();

    void setRemotePublicKey(byte[] key);

    boolean verifyCertificate(byte[] rcvCert, VerificationCallback cb);
}
