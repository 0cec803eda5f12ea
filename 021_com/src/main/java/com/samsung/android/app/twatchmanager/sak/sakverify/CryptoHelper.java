/*
 * Combines Crypto's primitives into handshake operations and adds keystore key attestation.
 * getCertificateChain creates an EC signing key under a fixed alias on its first successful call
 * and remembers that success. After that it re-attests the same key with each new challenge.
 * Certificate chains become bytes through Java serialization and are read back through a
 * class-restricted stream. generateSecretKey derives a 32-byte AES key as SHA-256 of the ECDH
 * secret, which encrypt and decrypt then use. Public keys travel as Base64 of their X.509
 * encoding.
 */
package com.samsung.android.app.twatchmanager.sak.sakverify;

import com.samsung.android.app.twatchmanager.log.AppLogger;

import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import com.samsung.android.security.keystore.AttestationUtils;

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
import java.security.PrivateKey;
import java.security.ProviderException;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.security.auth.x500.X500Principal;

public class CryptoHelper {
    private static final String TAG = "SAK:SAK_CryptoHelper";

    private static CryptoHelper sInstance = null;
    private final Crypto mCrypto;
    /**
     * Set only after a created chain is non-empty. It lives in memory alone, so a new process
     * creates the key again under the same alias.
     */
    private boolean mHasCertificate = false;
    private static final String CERTIFICATE_ALIAS = "WM_SAK_CERT";
    /**
     * createCertificate cuts longer chains to their first entries.
     */
    private static final int MAX_CERTS_IN_CHAIN = 2;
    // Classes that make up a serialized certificate chain.
    private static final List<String> CERT_CHAIN_CLASSES = Arrays.asList(
            ArrayList.class.getName(),
            "java.security.cert.Certificate$CertificateRep",
            byte[].class.getName());

    // Make sure to call AttestationUtils#attestKey with exactly the same parameters (e.g. certificate alias and
    // challenge) as in
    // AttestationUtils#generateKeyPair to retrieve the correct certificate.
    private static List<X509Certificate> createCertificate(byte[] challenge) {

        // Stays null if any step throws, which turns into an empty list below.
        Certificate[] certificates = null;
        try {
            // Generate key pair and attest it
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                new AttestationUtils().generateKeyPair(CERTIFICATE_ALIAS, challenge);
            } else {
                AppLogger.e( TAG, "Under Q device");
                // Use android standard api.
                KeyPairGenerator kpg =
                        KeyPairGenerator.getInstance(
                                KeyProperties.KEY_ALGORITHM_EC, "AndroidKeyStore");
                kpg.initialize(
                        new KeyGenParameterSpec.Builder(CERTIFICATE_ALIAS, KeyProperties.PURPOSE_SIGN)
                            .setCertificateSubject(new X500Principal("CN=" + CERTIFICATE_ALIAS))
                                     .setDigests(KeyProperties.DIGEST_SHA256, KeyProperties.DIGEST_SHA512)
                                     .setAttestationChallenge(challenge)
                                     .build());
                kpg.generateKeyPair();
            }

            // Both paths store the key under CERTIFICATE_ALIAS, so the chain is read back by that
            // alias. load(null) must run before any lookup.
            KeyStore ks = KeyStore.getInstance("AndroidKeyStore");
            ks.load(null);
            certificates = ks.getCertificateChain(CERTIFICATE_ALIAS);
        } catch (Exception e) {
            AppLogger.e( TAG,"Error while creating certificate");
            e.printStackTrace();
        }

        List<X509Certificate> certChain;
        if (certificates == null) {
            certChain = new ArrayList<>(0);
            return certChain;
        }

        certChain = new ArrayList<>(MAX_CERTS_IN_CHAIN);

        // Clamp the certificate chain to at most MAX_CERTS_IN_CHAIN.
        for (Certificate cert : certificates) {
            certChain.add((X509Certificate)cert);
            if (certChain.size() >= MAX_CERTS_IN_CHAIN) {
                break;
            }
        }

        return certChain;
    }

    private CryptoHelper() {
        mCrypto = Crypto.getInstance();
    }

    public static synchronized CryptoHelper getInstance() {
        if (sInstance == null) {
            sInstance = new CryptoHelper();
        }

        return sInstance;
    }

    public KeyPair generateKeyPair() {
        return mCrypto.generateKeyPair();
    }

    public static List<X509Certificate> deserializeCertificateChain(byte[] serializedObj) {
        ByteArrayInputStream bis = new ByteArrayInputStream(serializedObj);
        // Certificates serialize through their CertificateRep replacement, so an ArrayList of
        // certificates needs only the three names in CERT_CHAIN_CLASSES. Any other class, or any
        // proxy class, throws InvalidClassException. That is an IOException, so it returns an
        // empty list, just as malformed bytes do.
        try (ObjectInputStream in = new ObjectInputStream(bis) {
            @Override
            protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                if (!CERT_CHAIN_CLASSES.contains(desc.getName())) {
                    throw new InvalidClassException(desc.getName(), "Unexpected class in certificate chain");
                }
                return super.resolveClass(desc);
            }

            @Override
            protected Class<?> resolveProxyClass(String[] interfaces) throws IOException, ClassNotFoundException {
                throw new InvalidClassException("Unexpected proxy class in certificate chain");
            }
        }) {
            // A stream whose top object is any List other than ArrayList is already refused in
            // resolveClass before this cast.
            ArrayList<X509Certificate> certchain = (ArrayList<X509Certificate>) in.readObject();
            
            return certchain;

        } catch (IOException | ClassNotFoundException e) {
            AppLogger.e(TAG, "deserializeCertificateChain " + e.getMessage());
            
            return new ArrayList<X509Certificate>(0);
        }
    }

    public static byte[] encrypt(byte[] input, byte[] key) {
        return Crypto.encryptAES256(input, key);
    }

    public static byte[] decrypt(byte[] input, byte[] key) {
        return Crypto.decryptAES256(input, key);
    }

    /**
     * Returns null if either key is null. Otherwise the ECDH secret is hashed to 32 bytes so it
     * fits the AES-256 key that encrypt and decrypt expect.
     */
    public static byte[] generateSecretKey(PrivateKey privateKey, PublicKey publicKey) {
        byte[] newKey;
        if (privateKey == null || publicKey == null) {
            AppLogger.e(TAG, "generateSecretKey, invalid parameter");
            return null;
        }

        newKey = Crypto.ecdh(privateKey, publicKey);
        newKey = Crypto.hashSHA256(newKey);

        return newKey;
    }

    /**
     * Produces Base64 of the X.509 encoding, the form getPublicKeyFromEncoded accepts on the other
     * side. A null key pair gives {0}, which is not Base64-encoded.
     */
    public static byte[] getPublicKeyFromKeyPair(KeyPair keypair) {
        byte[] input = new byte[]{0};
        
        if (keypair == null) {
            AppLogger.e(TAG, "getPublicKeyFromKeyPair, keypair is not set");
            return input;
        }

        input = keypair.getPublic().getEncoded();
        
        return Crypto.base64Encode(input);
    }

    public static byte[] hashData(byte[] inputByteArrray) {
        return Crypto.hashSHA256(inputByteArrray);
    }

    /**
     * Writes the list with Java serialization, the form deserializeCertificateChain reads back. An
     * IOException is only logged, and whatever bytes were already written are still returned.
     */
    public static byte[] serializeCertificateChain(List<X509Certificate> certificateChain) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bos)) {
            out.writeObject(certificateChain);
        } catch (IOException e) {
            AppLogger.e(TAG, "serializeCertificateChain" + e.getMessage());
         }
        AppLogger.e(TAG, "serializeCertificateChain, totalsize= " + bos.size());

        return bos.toByteArray();
    }

    /**
     * Synchronized so the create-once check and the flag update happen together. On the first
     * call, createCertificate generates the key with this challenge and returns its chain. An
     * empty result leaves the flag false, so the next call tries creation again. Later calls
     * attest the existing key with the new challenge and parse the result through
     * Verifier.getCertificates. The caught runtime exceptions give an empty list.
     */
    public synchronized List<X509Certificate> getCertificateChain(byte[] challenge) {
        List<X509Certificate> certChain;
        if (mHasCertificate == false) {
            certChain = createCertificate(challenge);
            if (certChain.isEmpty() == false) {
                mHasCertificate = true; // cache the creation success and return.
            }
                
            AppLogger.e(TAG, "getCertificateChain, attestKey with creation done. # of X509 Certificates="
                        + certChain.size());

            return certChain;
        }

        try {
            certChain = Verifier.getCertificates(
                    new AttestationUtils().attestKey(CERTIFICATE_ALIAS, challenge));

            AppLogger.e(TAG, "getCertificateChain, attestKey done. # of X509 Certificates="
                    + certChain.size());

        } catch (IllegalArgumentException | ProviderException | NullPointerException e) {
            AppLogger.e(TAG, "getCertificateChain " + e.getMessage());
           
            certChain = new ArrayList<>(0);
        }
        
        return certChain;
    }

    public static boolean verifyCertificate(List<X509Certificate> certChain, byte[] challenge) {
        return Verifier.verifyCertificate(certChain, challenge );
    }

    /**
     * Reverses getPublicKeyFromKeyPair by decoding the Base64 text and then parsing it as X.509.
     * Bad Base64 decodes to {0}, which the key factory rejects, so the result is null.
     */
    public PublicKey getPublicKeyFromEncoded(byte[] encoded) {
        if (encoded == null) {
            return null;
        }
        byte[] decodedData = Crypto.base64Decode(encoded);
        PublicKey pk = mCrypto.getPublicKeyFromEncoded(decodedData);
        return pk;
    }
}
