package com.samsung.android.app.twatchmanager.sak.sakverify;

import asn1.Asn1Encodable;
import asn1.Asn1Sequence;
import asn1.Asn1StreamParser;
import asn1.Asn1Reader;
import asn1.Asn1TaggedObject;

import java.io.IOException;
import java.security.cert.CertificateParsingException;

/**
 * Reads the key origin from a keymaster authorization list, defaulting to KM_ORIGIN_UNKNOWN when
 * the tag is absent.
 */
public class AuthorizationList {
    private static final int KEY_MASTER_TAG_TYPE_MASK = 268435455;
    private static final int KM_ENUM = 268435456;
    static final int KM_ORIGIN_GENERATED = 0;
    static final int KM_ORIGIN_UNKNOWN = 3;
    /**
     * 268436158 = KM_ENUM (268435456) + 702. Masking with 268435455 (0x0FFFFFFF) leaves 702.
     */
    private static final int KM_TAG_ORIGIN = 268436158;
    private static final String TAG = "AuthorizationList";
    private Integer origin = KM_ORIGIN_UNKNOWN;

    public AuthorizationList(Asn1Encodable asn1Encodable) {
        try {
            if (!(asn1Encodable instanceof Asn1Sequence)) {
                throw new CertificateParsingException("Expected sequence for authorization list, found " + asn1Encodable.getClass().getName());
            }
            Asn1Sequence asn1Sequence = (Asn1Sequence) asn1Encodable;
            Asn1StreamParser asn1StreamParser = new Asn1StreamParser(asn1Sequence, asn1Sequence.size());
            // Reading stops when the reader returns null. Any entry that is not a tagged object
            // throws.
            for (Asn1TaggedObject entry = parseAsn1TaggedObject(asn1StreamParser); entry != null; entry = parseAsn1TaggedObject(asn1StreamParser)) {
                // Tag numbers are stored without the type bits
                if (entry.tagNo == (KM_TAG_ORIGIN & KEY_MASTER_TAG_TYPE_MASK)) {
                    this.origin = Asn1Utils.getIntegerFromAsn1(entry.getExplicitObject().toPrimitive());
                    // Only the first origin entry is used.
                    return;
                }
            }
        } catch (Throwable t) {
            // This lets CertificateParsingException escape the undeclared constructor. Callers
            // catching that type, such as Verifier, still receive it.
            throw sneakyThrow(t);
        }
    }

    private static Asn1Encodable parseAsn1Encodable(Asn1Reader asn1Reader) throws CertificateParsingException {
        try {
            return asn1Reader.readObject();
        } catch (IOException e) {
            throw new CertificateParsingException("Failed to parse ASN1 sequence", e);
        }
    }

    private static Asn1TaggedObject parseAsn1TaggedObject(Asn1Reader asn1Reader) throws CertificateParsingException {
        Asn1Encodable encodable = parseAsn1Encodable(asn1Reader);
        if (encodable == null || (encodable instanceof Asn1TaggedObject)) {
            return (Asn1TaggedObject) encodable;
        }
        throw new CertificateParsingException("Expected tagged object, found " + encodable.getClass().getName());
    }

    public Integer getOrigin() {
        return this.origin;
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
