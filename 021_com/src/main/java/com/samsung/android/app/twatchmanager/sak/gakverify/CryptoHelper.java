/*
 * Produces and carries hardware-backed key attestation evidence. getCertificateChain creates an EC
 * signing key in the Android keystore with the caller's nonce as attestation challenge and returns
 * the keystore's certificate chain for it; the serialize and deserialize methods turn such a chain
 * into Java-serialized bytes and back, with deserialization limited to list and certificate
 * classes, and verifyCertificate hands a chain and nonce to Verifier. A separate path creates
 * software EC key pairs through the shared Crypto instance and moves their public keys as Base64
 * X.509 encodings. Errors inside these methods are logged and turned into empty lists, null or a
 * one-byte array.
 */
package com.samsung.android.app.twatchmanager.sak.gakverify;

import com.samsung.android.app.twatchmanager.log.AppLogger;

import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import com.samsung.android.app.twatchmanager.sak.VerificationCallback;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CryptoHelper {
    private static final String TAG = "SAK:GAK_CryptoHelper";
    private static CryptoHelper sInstance;
    /**
     * Every attestation key is created under this one alias, and the chain is read back under the
     * same alias right after generation.
     */
    private static final String CERTIFICATE_ALIAS = "WM_GAK_CERT";
    /**
     * Class names accepted directly during deserialization: the list itself, the replacement form
     * a Certificate is written as when serialized, and byte arrays ("[B") holding each encoded
     * certificate.
     */
    private static final List<String> CERTIFICATE_CHAIN_CLASSES = Arrays.asList(
            "java.util.ArrayList",
            "java.security.cert.Certificate$CertificateRep",
            "[B");
    private final Crypto mCrypto;

    private CryptoHelper() {
        mCrypto = Crypto.getInstance();
    }

    public static synchronized CryptoHelper getInstance() {
        if (sInstance == null) {
            sInstance = new CryptoHelper();
        }
        return sInstance;
    }

    // generate keyPair in Java only
    public KeyPair generateKeyPair(){
        return mCrypto.generateKeyPair();
    }

    // generate keyPair through android KeyStore and returns signed certChain
    public synchronized List<X509Certificate> getCertificateChain(byte[] nonce) {
        // An empty list, never null, comes back when the keystore path fails, so the logged count
        // is then 0.
        List<X509Certificate> chain = createCertificate(nonce);

        AppLogger.i(TAG, "getCertificateChain, attestKey with creation done. # of X509 " +
                "Certificates=" + chain.size());

        return chain;
    }

    public static boolean verifyCertificate(List<X509Certificate> certificateChain, byte[] nonce,
                                            VerificationCallback verificationCallback){
        return Verifier.verifyCertificate(certificateChain, nonce, verificationCallback);
    }

    // create certificate through android KeyStore api
    private List<X509Certificate> createCertificate(final byte[] nonce) {
        Certificate[] array = null;

        try {
            // Overwrites the public kpg field of the shared Crypto; Crypto.generateKeyPair fetches
            // its own generator, so software key generation does not pick this one up.
            mCrypto.kpg =
                    KeyPairGenerator.getInstance(KeyProperties.KEY_ALGORITHM_EC,
                            "AndroidKeyStore");

            // The key can sign and verify with SHA-256 or SHA-512; the attestation challenge
            // embeds the nonce in the attestation certificate, which lets a verifier tie the chain
            // to this request.
            mCrypto.kpg.initialize(new KeyGenParameterSpec.Builder(
                    CERTIFICATE_ALIAS,
                    KeyProperties.PURPOSE_SIGN | KeyProperties.PURPOSE_VERIFY)
                    .setDigests(KeyProperties.DIGEST_SHA256, KeyProperties.DIGEST_SHA512)
                    .setAttestationChallenge(nonce)
                    .build());

            // The returned pair is discarded; the key stays in the keystore and only its
            // certificate chain is used.
            mCrypto.kpg.generateKeyPair();
            KeyStore mKeyStore = KeyStore.getInstance("AndroidKeyStore");
            // load(null) is the initialisation the AndroidKeyStore needs, as it has no file or
            // password.
            mKeyStore.load(null);
            array = mKeyStore.getCertificateChain(CERTIFICATE_ALIAS);

            AppLogger.i(TAG, "get certificate chain from Keystore");
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.d(TAG, "ERROR) get certificate chain from Keystore");
        }

        if (array == null) {
            AppLogger.d(TAG, "get certificate chain return null");
            return new ArrayList<>(0);
        }

        // Capacity 2 is only a sizing hint; longer chains grow the list.
        List<X509Certificate> chain = new ArrayList<>(2);
        for (Certificate cert: array) {
            chain.add((X509Certificate) cert);
        }

        return chain;
    }

    public static byte[] serializeCertificateChain(List<X509Certificate> chain){
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        // Closing the stream at the end of this block flushes buffered bytes into bo before it is
        // read below; after an IOException the bytes written so far are returned.
        try (ObjectOutputStream oos = new ObjectOutputStream(bo)) {
            oos.writeObject(chain);
        } catch (IOException e) {
            AppLogger.i(TAG, "serializeCertificateChain" + e.getMessage());
        }
        AppLogger.i(TAG, "serializeCertificateChain, totalsize= " + bo.size());
        return bo.toByteArray();
    }

    public static List<X509Certificate> deserializeCertificateChain(byte[] keyChain){
        List<X509Certificate> certificateChain = new ArrayList<>();
        // Checks each class named in the stream: listed names resolve normally, any other class
        // must be a Certificate subtype, and anything else raises InvalidClassException, which the
        // catch below turns into the empty list created above.
        try (ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(keyChain)) {
            @Override
            protected Class<?> resolveClass(ObjectStreamClass desc)
                    throws IOException, ClassNotFoundException {
                String name = desc.getName();
                if (CERTIFICATE_CHAIN_CLASSES.contains(name)) {
                    return super.resolveClass(desc);
                }
                Class<?> cls = super.resolveClass(desc);
                if (Certificate.class.isAssignableFrom(cls)) {
                    return cls;
                }
                throw new InvalidClassException(name, "Unexpected class in certificate chain");
            }
        }) {
            // On any I/O or class error the empty list created above is returned instead.
            certificateChain = (ArrayList<X509Certificate>) ois.readObject();
        } catch (IOException | ClassNotFoundException e) {
            AppLogger.i(TAG, "deserializeCertificateChain " + e.getMessage());
        }
        return certificateChain;
    }

    // base64-encoded public key of the key pair
    public static byte[] getPublicKeyFromKeyPair(KeyPair keyPair){
        // A null pair yields a single zero byte, not an empty array or null.
        if (keyPair==null){
            AppLogger.i(TAG, "getPublicKeyFromKeyPair, keypair is not set");
            return new byte[]{0};
        }
        PublicKey publicKey = keyPair.getPublic();
        // Base64 of the X.509 SubjectPublicKeyInfo encoding, the same form getPublicKeyFromEncoded
        // below accepts.
        return Crypto.base64Encode(publicKey.getEncoded());
    }

    public PublicKey getPublicKeyFromEncoded(byte[] encoded){
        if (encoded == null){
            return null;
        }
        // Reverses getPublicKeyFromKeyPair: Base64-decode, then parse as X.509; malformed Base64
        // becomes a one-byte array that is not a key encoding, so parsing fails and the result is
        // null.
        return mCrypto.getPublicKeyFromEncoded(Crypto.base64Decode(encoded));
    }
}
