/*
 * Builds certificate chains in memory with Bouncy Castle and feeds them, gzip-compressed, to
 * CryptoManager.verifyCertificate. Only a chain passes whose leaf carries the manager's own public
 * key as challenge, a key origin of 0, and a signature by the root. setUp must generate the
 * manager's key pair first, because phoneKey reads that key to build the challenge; it also makes
 * a fresh EC root key for every test. certificate() assembles and signs a TBS structure by hand,
 * attested() adds the two extensions the refusal cases vary, and sent() serializes and compresses
 * the chain into the form verifyCertificate reads.
 */
package com.samsung.android.app.twatchmanager.connectionmanager.crypto;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.samsung.android.app.twatchmanager.sak.sakverify.Crypto;
import com.samsung.android.app.twatchmanager.sak.sakverify.CryptoHelper;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERTaggedObject;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.Extensions;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.asn1.x509.TBSCertificate;
import org.bouncycastle.asn1.x509.Time;
import org.bouncycastle.asn1.x509.V3TBSCertificateGenerator;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.zip.GZIPOutputStream;

/** The watch's attestation chain: the phone accepts it only with its own key as challenge and a sound chain. */
@RunWith(RobolectricTestRunner.class)
@Config(manifest = "021_com/src/main/AndroidManifest.xml")
public class CryptoManagerTest {

    /**
     * OIDs of the two extensions that attested() puts into the leaf.
     */
    private static final String KEY_DESCRIPTION_OID = "1.3.6.1.4.1.11129.2.1.17";
    private static final String KNOX_EXTENSION_OID = "1.3.6.1.4.1.236.11.3.23.7";
    /**
     * Tag number of the explicit tag that wraps the origin value inside the key description.
     */
    private static final int KM_TAG_ORIGIN = 702;

    private CryptoManager cryptoManager;
    private KeyPair root;

    @Before
    public void setUp() throws Exception {
        // getInstance is called on a new CryptoManager. The returned instance is the one whose key
        // pair is generated and whose public key serves as the challenge.
        cryptoManager = new CryptoManager().getInstance();
        cryptoManager.generateKeyPair();
        KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
        // The root uses 256-bit EC keys; the leaf keys in attested() use the provider's default
        // size.
        generator.initialize(256);
        root = generator.generateKeyPair();
    }

    private static X509Certificate certificate(String subject, String issuer, PublicKey key, PrivateKey signer, Extensions extensions) throws Exception {
        // The same algorithm identifier goes into the TBS signature field and the outer
        // certificate, as X.509 requires both to match.
        AlgorithmIdentifier algorithm = new AlgorithmIdentifier(new ASN1ObjectIdentifier("1.2.840.10045.4.3.2"));
        V3TBSCertificateGenerator tbs = new V3TBSCertificateGenerator();
        // Every certificate gets serial 1, so certificates in a chain differ only by subject,
        // issuer, key and signature.
        tbs.setSerialNumber(new ASN1Integer(BigInteger.ONE));
        tbs.setSignature(algorithm);
        tbs.setIssuer(new X500Name("CN=" + issuer));
        tbs.setSubject(new X500Name("CN=" + subject));
        // The validity window runs from one minute ago to one hour ahead, so date checks pass
        // while the test runs.
        tbs.setStartDate(new Time(new Date(System.currentTimeMillis() - 60_000)));
        tbs.setEndDate(new Time(new Date(System.currentTimeMillis() + 3_600_000)));
        // Reuses the key's standard X.509 encoding directly as the SubjectPublicKeyInfo.
        tbs.setSubjectPublicKeyInfo(SubjectPublicKeyInfo.getInstance(key.getEncoded()));
        if (extensions != null) {
            tbs.setExtensions(extensions);
        }
        TBSCertificate tbsCertificate = tbs.generateTBSCertificate();
        Signature signature = Signature.getInstance("SHA256withECDSA");
        signature.initSign(signer);
        signature.update(tbsCertificate.getEncoded());
        // A certificate is the DER sequence of TBS data, algorithm and signature bits, and the
        // signature covers only the encoded TBS.
        byte[] encoded = new DERSequence(new ASN1Encodable[]{tbsCertificate, algorithm, new DERBitString(signature.sign())}).getEncoded();
        // Parsing the bytes back through CertificateFactory yields a platform X509Certificate, and
        // fails here if the hand-built encoding is malformed.
        return (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(encoded));
    }

    /** The attested key's certificate: challenge in the maker's extension, key origin in the key description. */
    private X509Certificate attested(byte[] challenge, int origin, PrivateKey signer) throws Exception {
        // The sequence has eight entries: the first seven are plain zeros, and only the eighth
        // holds the tagged origin.
        ASN1Encodable[] description = new ASN1Encodable[8];
        for (int i = 0; i < 7; i++) {
            description[i] = new ASN1Integer(0);
        }
        description[7] = new DERSequence(new DERTaggedObject(true, KM_TAG_ORIGIN, new ASN1Integer(origin)));
        // Both extension values are DER octet strings wrapping a sequence. The challenge sits
        // under explicit tag 0 inside the KNOX_EXTENSION_OID extension.
        Extensions extensions = new Extensions(new Extension[]{
                new Extension(new ASN1ObjectIdentifier(KNOX_EXTENSION_OID), false,
                        new DEROctetString(new DERSequence(new DERTaggedObject(true, 0, new DEROctetString(challenge))))),
                new Extension(new ASN1ObjectIdentifier(KEY_DESCRIPTION_OID), false,
                        new DEROctetString(new DERSequence(description)))});
        // A fresh key is made on every call, and its private half is never used; between cases
        // only the leaf's signer and its extensions vary.
        KeyPair attestedKey = KeyPairGenerator.getInstance("EC").generateKeyPair();
        // The issuer name is always root, even when the stranger key signs. So a refusal in that
        // case must come from checking the signature, not from matching names.
        return certificate("attested", "root", attestedKey.getPublic(), signer, extensions);
    }

    /**
     * Serializes the chain with CryptoHelper, then gzips it.
     */
    private static byte[] sent(List<X509Certificate> chain) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // try-with-resources closes the gzip stream, which writes the gzip trailer before
        // toByteArray reads the buffer.
        try (GZIPOutputStream gzip = new GZIPOutputStream(out)) {
            gzip.write(CryptoHelper.serializeCertificateChain(new ArrayList<>(chain)));
        }
        return out.toByteArray();
    }

    private byte[] phoneKey() {
        // Decodes the manager's base64 public key; these bytes are the challenge an accepted chain
        // must carry.
        return Crypto.base64Decode(cryptoManager.getPublicKey());
    }

    @Test
    public void chainAttestingThePhoneKeyIsAccepted() throws Exception {
        X509Certificate rootCert = certificate("root", "root", root.getPublic(), root.getPrivate(), null);
        // Leaf first, then the self-signed root.
        byte[] chain = sent(Arrays.asList(attested(phoneKey(), 0, root.getPrivate()), rootCert));
        assertTrue(cryptoManager.verifyCertificate(chain));
    }

    @Test
    public void chainsThatFailARuleAreRefused() throws Exception {
        X509Certificate rootCert = certificate("root", "root", root.getPublic(), root.getPrivate(), null);
        byte[] otherChallenge = phoneKey().clone();
        // Flipping the lowest bit of the last byte gives a challenge that differs from the real
        // key by one bit only.
        otherChallenge[otherChallenge.length - 1] ^= 1;
        KeyPair stranger = KeyPairGenerator.getInstance("EC").generateKeyPair();

        // another challenge, an imported key (origin 2), a leaf the root did not sign, no gzip
        assertFalse(cryptoManager.verifyCertificate(sent(Arrays.asList(attested(otherChallenge, 0, root.getPrivate()), rootCert))));
        assertFalse(cryptoManager.verifyCertificate(sent(Arrays.asList(attested(phoneKey(), 2, root.getPrivate()), rootCert))));
        assertFalse(cryptoManager.verifyCertificate(sent(Arrays.asList(attested(phoneKey(), 0, stranger.getPrivate()), rootCert))));
        // Three bytes are not gzip data; verifyCertificate returns false here instead of throwing.
        assertFalse(cryptoManager.verifyCertificate(new byte[]{1, 2, 3}));
    }
}
