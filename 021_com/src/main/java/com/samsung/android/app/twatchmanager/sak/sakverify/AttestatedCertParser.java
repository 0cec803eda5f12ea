/*
 * Extracts attestation values from a certificate: the challenge, the key origin and the issuer's
 * UID part. The challenge comes from the first [0]-tagged element of the extension named by
 * KNOX_EXTENSION_OID. The origin comes from the authorization list in the key description
 * extension. The constructor does all parsing and the getters return stored results; a missing
 * extension throws CertificateParsingException, while a missing challenge leaves it null.
 */
package com.samsung.android.app.twatchmanager.sak.sakverify;

import com.samsung.android.app.twatchmanager.log.AppLogger;

import com.samsung.android.app.twatchmanager.factory.SystemPropertyFactory;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1TaggedObject;

import java.nio.charset.StandardCharsets;
import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;

public class AttestatedCertParser {
    private static final String KEY_DESCRIPTION_OID = "1.3.6.1.4.1.11129.2.1.17";
    private static final String KNOX_EXTENSION_OID = "1.3.6.1.4.1.236.11.3.23.7";
    private static final int KNOX_TEE_PROPERTIES_CHALLENGE_INDEX = 0;
    private static final String TAG = "AttestatedCertParser";
    private static final int TEE_ENFORCED_INDEX = 7;
    private byte[] challenge = null;
    String sakUID;
    private final int origin;

    public AttestatedCertParser(X509Certificate x509Certificate) throws CertificateParsingException {
        ASN1Sequence knoxExtensionSequence = getKnoxExtensionSequence(x509Certificate);
        try {
            // Only the first element tagged [0] is used; if none exists, challenge stays null,
            // which Verifier treats as a failed challenge check.
            for (int i = 0; i < knoxExtensionSequence.size(); i++) {
                ASN1Encodable nextElement = knoxExtensionSequence.getObjectAt(i);
                if ((nextElement instanceof ASN1TaggedObject) && ((ASN1TaggedObject) nextElement).getTagNo() == 0) {
                    this.challenge = Asn1Utils.getByteArrayFromAsn1(nextElement);
                    break;
                }
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            AppLogger.e(TAG, "AttestatedCertParser, sequence index is too small to get challenge " + e.getMessage());
            e.printStackTrace();
        }
        // Example: issuer "CN=a,UID=42" splits into "CN=a" and "UID=42", so sakUID becomes
        // "UID=42", key included. If no part contains UID, sakUID stays null; it is the empty
        // string only when the issuer is null.
        String[] issuerParts = null;
        if (x509Certificate.getIssuerDN() != null) {
            issuerParts = x509Certificate.getIssuerDN().toString().split(",");
        }
        if (issuerParts != null) {
            for (String part : issuerParts) {
                if (part.contains("UID")) {
                    sakUID = part;
                    break;
                }
            }
        } else {
            sakUID = "";
        }
        // Index 7, the value of TEE_ENFORCED_INDEX, holds the authorization list;
        // AuthorizationList returns origin 3 when it has no origin entry.
        this.origin = new AuthorizationList(getAttestationSequence(x509Certificate).getObjectAt(7)).getOrigin().intValue();
    }

    private ASN1Sequence getAttestationSequence(X509Certificate x509Certificate) throws CertificateParsingException {
        byte[] extensionValue = x509Certificate.getExtensionValue(KEY_DESCRIPTION_OID);
        if (extensionValue != null && extensionValue.length != 0) {
            return Asn1Utils.getAsn1SequenceFromBytes(extensionValue);
        }
        throw new CertificateParsingException("Did not find extension with OID 1.3.6.1.4.1.11129.2.1.17");
    }

    /**
     * The value is read as three nested two-byte headers, with lengths at indexes 1, 3 and 5; in a
     * consistent value the outer length is the inner length plus 4.
     */
    private ASN1Sequence getKnoxExtensionSequence(X509Certificate x509Certificate) throws CertificateParsingException {
        byte[] extensionValue = x509Certificate.getExtensionValue(KNOX_EXTENSION_OID);
        if (extensionValue == null || extensionValue.length < 8) {
            throw new CertificateParsingException("Did not find extension with OID 1.3.6.1.4.1.236.11.3.23.7");
        }
        byte outerLength = extensionValue[1];
        byte innerLength = extensionValue[5];
        // On devices first shipped before API 26 the length bytes may not match; rebuild them from the inner length
        if (outerLength - innerLength != 4) {
            int first_api_level = Integer.parseInt(SystemPropertyFactory.getAndroidSystemProperty().getSystemProperty("ro.product.first_api_level"));
            if (first_api_level < 26) {
                // Example: inner length 32 keeps the first 38 bytes, sets the outer length to 36
                // and the middle one to 34, and drops any bytes after the inner content. On API 26
                // or later a mismatched value is parsed unchanged.
                byte[] fixedValue = new byte[innerLength + 6];
                System.arraycopy(extensionValue, 0, fixedValue, 0, fixedValue.length);
                fixedValue[1] = (byte) (innerLength + 4);
                fixedValue[3] = (byte) (innerLength + 2);
                extensionValue = fixedValue;
            }
        }
        return Asn1Utils.getAsn1SequenceFromBytes(extensionValue);
    }

    public byte[] getChallenge() {
        return this.challenge;
    }

    public int getOrigin() {
        return this.origin;
    }

    public String getSakUID() {
        return this.sakUID;
    }
}
