/*
 * Reads a key attestation authorization list, given as an ASN.1 sequence of explicitly tagged
 * entries, and keeps only the key origin value. The constructor pulls entries one at a time
 * through the two private parse helpers, which turn read errors and untagged entries into
 * CertificateParsingException, and stops at the first entry whose tag number matches the origin
 * tag. getOrigin exposes the result, which stays at the unknown value when no origin entry
 * appears.
 */
package com.samsung.android.app.twatchmanager.sak.gakverify;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1SequenceParser;
import org.bouncycastle.asn1.ASN1TaggedObject;

import com.samsung.android.app.twatchmanager.sak.sakverify.Asn1Utils;

import java.io.IOException;
import java.security.cert.CertificateParsingException;

public class AuthorizationList {
    private static final String TAG = "AuthorizationList";
    /**
     * Clears the top four bits that carry the tag type, so KM_TAG_ORIGIN (the enum type bit 1 <<
     * 28 combined with 702) reduces to 702, the number the switch below compares against.
     */
    private static final int KEY_MASTER_TAG_TYPE_MASK = 0x0FFFFFFF;
    private static final int KM_ENUM = 1 << 28;
    private static final int KM_TAG_ORIGIN = KM_ENUM | 702;
    public static final int KM_ORIGIN_GENERATED = 0;
    static final int KM_ORIGIN_UNKNOWN = 3;

    /**
     * Defaults to 3 (unknown), so a list without an origin entry still yields a non-null value.
     */
    private Integer origin = KM_ORIGIN_UNKNOWN;

    public AuthorizationList(ASN1Encodable asn1Enc) throws CertificateParsingException {
        if (!(asn1Enc instanceof ASN1Sequence)) {
            throw new CertificateParsingException("Expected sequence for authorization list, " +
                    "found " + asn1Enc.getClass().getName());
        }

        ASN1Sequence seq = (ASN1Sequence)asn1Enc;
        ASN1SequenceParser iter = seq.parser();
        for (ASN1TaggedObject taggedObj = parseAsn1TaggedObject(iter); taggedObj != null;
             taggedObj = parseAsn1TaggedObject(iter)) {
            // the ASN.1 tag number is the origin tag without its type bits
            int tag = taggedObj.getTagNo();
            switch (tag) {
                case KM_TAG_ORIGIN & KEY_MASTER_TAG_TYPE_MASK:
                    origin = Asn1Utils.getIntegerFromAsn1(taggedObj.getExplicitBaseObject().toASN1Primitive());
                    // Returning leaves the rest of the sequence unread, so only the first origin
                    // entry counts and later entries are never checked.
                    return;
            }
        }
    }

    private static ASN1Encodable parseAsn1Encodable(ASN1SequenceParser parser)
            throws CertificateParsingException {
        try {
            return parser.readObject();
        } catch (IOException e) {
            throw new CertificateParsingException("Failed to parse ASN1 sequence", e);
        }
    }

    /**
     * Returns null once the parser runs out of entries, which ends the constructor's loop; casting
     * null is allowed, so the end-of-sequence value passes through unchanged.
     */
    private static ASN1TaggedObject parseAsn1TaggedObject(ASN1SequenceParser parser)
            throws CertificateParsingException {
        ASN1Encodable asn1Enc = parseAsn1Encodable(parser);
        if ((asn1Enc != null) && !(asn1Enc instanceof ASN1TaggedObject)) {
            throw new CertificateParsingException("Expected tagged object, found " +
                    asn1Enc.getClass().getName());
        }
        return (ASN1TaggedObject)asn1Enc;
    }

    public Integer getOrigin() {
        return origin;
    }

}
