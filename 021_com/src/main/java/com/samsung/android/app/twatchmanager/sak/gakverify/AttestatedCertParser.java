/*
 * Parses an attested certificate once, in the constructor, and keeps two results: the challenge
 * octets and the origin value. It reads the extension's raw bytes and unwraps them through
 * Asn1Utils into the key description sequence. It then takes the challenge from one position and
 * hands the TEE-enforced element to AuthorizationList for the origin. Any missing or malformed
 * part throws CertificateParsingException, so a constructed object always holds both values.
 */
package com.samsung.android.app.twatchmanager.sak.gakverify;

import com.samsung.android.app.twatchmanager.sak.sakverify.Asn1Utils;

import org.bouncycastle.asn1.ASN1Sequence;

import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;

/**
 * Reads the platform's key attestation record (the key description extension) of an attested
 * key's certificate: the challenge and the origin of the key in the TEE-enforced list.
 */
public class AttestatedCertParser {
    private static final String KEY_DESCRIPTION_OID = "1.3.6.1.4.1.11129.2.1.17";
    private static final int ATTESTATION_CHALLENGE_INDEX = 4;
    private static final int TEE_ENFORCED_INDEX = 7;

    private final byte[] challenge;
    private final int origin;

    public AttestatedCertParser(X509Certificate x509Certificate) throws CertificateParsingException {
        byte[] extensionValue = x509Certificate.getExtensionValue(KEY_DESCRIPTION_OID);
        if (extensionValue == null || extensionValue.length == 0) {
            throw new CertificateParsingException("Did not find extension with OID " + KEY_DESCRIPTION_OID);
        }
        ASN1Sequence keyDescription = Asn1Utils.getAsn1SequenceFromBytes(extensionValue);
        // Index 7 is the highest one read, so the sequence needs at least eight elements; a size
        // of 7 is rejected here and never reaches getObjectAt.
        if (keyDescription.size() <= TEE_ENFORCED_INDEX) {
            throw new CertificateParsingException("Key description too short: " + keyDescription.size());
        }
        this.challenge = Asn1Utils.getByteArrayFromAsn1(keyDescription.getObjectAt(ATTESTATION_CHALLENGE_INDEX));
        this.origin = new AuthorizationList(keyDescription.getObjectAt(TEE_ENFORCED_INDEX)).getOrigin();
    }

    public byte[] getChallenge() {
        return this.challenge;
    }

    public int getOrigin() {
        return this.origin;
    }
}
