/*
 * Reads the key origin from an attestation authorization list, a sequence of context-tagged
 * entries. The constructor walks the entries until it finds the one whose tag number equals
 * KM_TAG_ORIGIN without its type bits. It stores that entry's integer and stops; if no entry
 * matches, the origin stays KM_ORIGIN_UNKNOWN. Parse errors leave the constructor as the original
 * checked exception by way of sneakyThrow.
 */
package com.samsung.android.app.twatchmanager.sak.sakverify;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1SequenceParser;
import org.bouncycastle.asn1.ASN1TaggedObject;

import java.io.IOException;
import java.security.cert.CertificateParsingException;

public class AuthorizationList {
    private static final int KEY_MASTER_TAG_TYPE_MASK = 268435455;
    private static final int KM_ENUM = 268435456;
    static final int KM_ORIGIN_GENERATED = 0;
    static final int KM_ORIGIN_UNKNOWN = 3;
    private static final int KM_TAG_ORIGIN = 268436158;
    private static final String TAG = "AuthorizationList";
    private Integer origin = KM_ORIGIN_UNKNOWN;

    public AuthorizationList(ASN1Encodable asn1Encodable) {
        try {
            if (!(asn1Encodable instanceof ASN1Sequence)) {
                throw new CertificateParsingException("Expected sequence for authorization list, found " + asn1Encodable.getClass().getName());
            }
            ASN1Sequence asn1Sequence = (ASN1Sequence) asn1Encodable;
            ASN1SequenceParser asn1StreamParser = asn1Sequence.parser();
            // KM_TAG_ORIGIN is KM_ENUM (0x10000000) plus 702, and the mask 0x0FFFFFFF removes the
            // type bits, so the entry sought has tag number 702. The loop ends when the parser
            // returns null.
            for (ASN1TaggedObject entry = parseAsn1TaggedObject(asn1StreamParser); entry != null; entry = parseAsn1TaggedObject(asn1StreamParser)) {
                // Tag numbers are stored without the type bits
                if (entry.getTagNo() == (KM_TAG_ORIGIN & KEY_MASTER_TAG_TYPE_MASK)) {
                    this.origin = Asn1Utils.getIntegerFromAsn1(entry.getExplicitBaseObject().toASN1Primitive());
                    return;
                }
            }
        } catch (Throwable t) {
            // Any failure, including the CertificateParsingException thrown above, leaves with its
            // original type although the constructor declares no checked exception.
            throw sneakyThrow(t);
        }
    }

    private static ASN1Encodable parseAsn1Encodable(ASN1SequenceParser asn1Reader) throws CertificateParsingException {
        try {
            return asn1Reader.readObject();
        } catch (IOException e) {
            throw new CertificateParsingException("Failed to parse ASN1 sequence", e);
        }
    }

    /**
     * An element that is not tagged fails the whole list instead of being skipped; null passes
     * through so the caller's loop can end.
     */
    private static ASN1TaggedObject parseAsn1TaggedObject(ASN1SequenceParser asn1Reader) throws CertificateParsingException {
        ASN1Encodable encodable = parseAsn1Encodable(asn1Reader);
        if (encodable == null || (encodable instanceof ASN1TaggedObject)) {
            return (ASN1TaggedObject) encodable;
        }
        throw new CertificateParsingException("Expected tagged object, found " + encodable.getClass().getName());
    }

    public Integer getOrigin() {
        return this.origin;
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original throwable is thrown as is; the RuntimeException
        // return type only lets callers write throw sneakyThrow(t).
        throw (T) thrown;
    }
}
