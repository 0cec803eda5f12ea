/*
 * Provides static ASN.1 helpers over Bouncy Castle that turn every shape mismatch or decoding
 * error into CertificateParsingException, so callers such as AttestatedCertParser handle a single
 * exception type. getAsn1SequenceFromBytes decodes two layers, the outer octet string and the
 * sequence inside it. getByteArrayFromAsn1 and getIntegerFromAsn1 check the type of one element
 * and extract its value.
 */
package com.samsung.android.app.twatchmanager.sak.sakverify;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Enumerated;
import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1TaggedObject;

import java.io.IOException;
import java.math.BigInteger;
import java.security.cert.CertificateParsingException;

/**
 * ASN.1 reads of the attestation extensions.
 */
public class Asn1Utils {

    private Asn1Utils() {
    }

    /**
     * An extension value is an OCTET STRING holding the DER of a SEQUENCE.
     */
    public static ASN1Sequence getAsn1SequenceFromBytes(byte[] bytes) throws CertificateParsingException {
        try (ASN1InputStream asn1InputStream = new ASN1InputStream(bytes)) {
            // readObject reads only the first object, and any bytes after it are ignored. An empty
            // input gives null, which fails the instanceof check and is reported as found null.
            ASN1Primitive asn1Primitive = asn1InputStream.readObject();
            if (!(asn1Primitive instanceof ASN1OctetString)) {
                throw new CertificateParsingException("Expected octet string, found " + asn1Primitive);
            }
            // The octets are decoded again as a stream of their own, and this inner stream is
            // closed before the outer one.
            try (ASN1InputStream seqInputStream = new ASN1InputStream(((ASN1OctetString) asn1Primitive).getOctets())) {
                asn1Primitive = seqInputStream.readObject();
                if (!(asn1Primitive instanceof ASN1Sequence)) {
                    throw new CertificateParsingException("Expected sequence, found " + asn1Primitive);
                }
                return (ASN1Sequence) asn1Primitive;
            }
        } catch (IOException e) {
            throw new CertificateParsingException("Failed to parse ASN1 sequence", e);
        }
    }

    /**
     * The octets of an OCTET STRING, also when it stands inside an explicit tag.
     */
    public static byte[] getByteArrayFromAsn1(ASN1Encodable asn1Encodable) throws CertificateParsingException {
        if (asn1Encodable instanceof ASN1TaggedObject) {
            // Only one level of tagging is removed, so a tag nested inside a tag still fails the
            // octet-string check below.
            asn1Encodable = ((ASN1TaggedObject) asn1Encodable).getExplicitBaseObject();
        }
        if (!(asn1Encodable instanceof ASN1OctetString)) {
            throw new CertificateParsingException("Expected octet string, found " + asn1Encodable);
        }
        return ((ASN1OctetString) asn1Encodable).getOctets();
    }

    /**
     * Accepts INTEGER or ENUMERATED and returns an int only within 0 to Integer.MAX_VALUE. For
     * example, 2 gives 2, while -1 or 2^31 throws.
     */
    public static int getIntegerFromAsn1(ASN1Encodable asn1Value) throws CertificateParsingException {
        BigInteger value;
        if (asn1Value instanceof ASN1Integer) {
            value = ((ASN1Integer) asn1Value).getValue();
        } else if (asn1Value instanceof ASN1Enumerated) {
            value = ((ASN1Enumerated) asn1Value).getValue();
        } else {
            throw new CertificateParsingException("Integer value expected, found " + asn1Value);
        }
        // Checked on the BigInteger before intValue, which would otherwise quietly keep only the
        // low 32 bits.
        if (value.compareTo(BigInteger.valueOf(Integer.MAX_VALUE)) > 0 || value.compareTo(BigInteger.ZERO) < 0) {
            throw new CertificateParsingException("INTEGER out of bounds");
        }
        return value.intValue();
    }
}
