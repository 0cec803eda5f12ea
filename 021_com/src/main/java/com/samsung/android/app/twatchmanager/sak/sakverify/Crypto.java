/*
 * Provides the building blocks for an ECDH-based exchange: 256-bit EC key pairs, rebuilding a peer
 * public key from X.509 bytes, ECDH agreement, SHA-256, and AES-CBC whose output is Base64 text of
 * the IV followed by the ciphertext. The static methods keep no state. The key generator and key
 * factory live in a lazily created singleton, and its methods are synchronized because those JCA
 * objects are shared. Methods that catch errors log them, then return the one-byte array {0} for
 * byte results or null for keys.
 */
package com.samsung.android.app.twatchmanager.sak.sakverify;

import com.samsung.android.app.twatchmanager.log.AppLogger;

import android.util.Base64;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.security.AlgorithmParameters;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.InvalidParameterSpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyAgreement;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class Crypto {
    private static final String TAG = "SAK:SAK_Crypto";

    /**
     * Both stay null when the platform has no EC provider, because the constructor only logs that
     * case.
     */
    private KeyFactory keyFactory;
    private KeyPairGenerator keyPairGenerator;

    // EC key size in bits
    private static final int KEY_SIZE = 256;
    /**
     * Created on the first getInstance call; the synchronized static method makes concurrent first
     * calls share one object.
     */
    private static Crypto sInstance = null;

    private Crypto() {
        try {
            keyFactory = KeyFactory.getInstance("EC");
            keyPairGenerator = KeyPairGenerator.getInstance("EC");
        } catch (NoSuchAlgorithmException e) {
            AppLogger.e(TAG, "This device does NOT support EC, so cannot perform Crypto functions at all.");
            e.printStackTrace();
        }
    }

    public static synchronized Crypto getInstance() {
        if (sInstance == null) {
            sInstance = new Crypto();
        }

        return sInstance;
    }

    /**
     * Flag 0 is Base64.DEFAULT. Malformed input makes decode throw IllegalArgumentException, which
     * becomes the {0} result so callers see no exception.
     */
    public static byte[] base64Decode(byte[] encryptedData) {
        try {
            return Base64.decode(encryptedData, 0);
        } catch (IllegalArgumentException ex) {
            AppLogger.e(TAG, ex.getMessage());
            return new byte[]{0};
        }
    }

    public static byte[] base64Encode(byte[] encryptedData) {
        return Base64.encode(encryptedData, 0);
    }

    /**
     * Expects what encryptAES256 produces: Base64 of a 16-byte IV followed by ciphertext. For
     * example, 44 Base64 characters decode to 32 bytes, split into 16 IV bytes and 16 ciphertext
     * bytes. Input that decodes to fewer than 16 bytes throws BufferUnderflowException at the IV
     * read. A wrong key usually ends in BadPaddingException. Both cases return {0}.
     */
    public static byte[] decryptAES256(byte[] encryptedData, byte[] secretKey) {

        byte[] ret = new byte[]{0};
        if (secretKey == null || secretKey.length == 0) {
            AppLogger.e(TAG, "decryptAES256, invalid key");
            return ret;
        }

        Cipher cipher = null;
        try {
            cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            byte[] byteValue = Base64.decode(encryptedData, 0);
            ByteBuffer buffer = ByteBuffer.wrap(byteValue);

            // The IV length is the cipher block size, so the split matches the IV that
            // encryptAES256 prepends.
            int algorithm_size = cipher.getBlockSize();

            byte[] iv = new byte[algorithm_size];
            buffer.get(iv, 0, algorithm_size);
            // The buffer wraps the whole decoded array, so capacity is its length and everything
            // after the IV is ciphertext.
            byte[] cipherText = new byte[buffer.capacity() - algorithm_size];
            buffer.get(cipherText);
            // The key length selects the AES variant. A 32-byte SHA-256 key gives AES-256. Lengths
            // other than 16, 24 or 32 fail with InvalidKeyException.
            SecretKey key = new SecretKeySpec(secretKey, "AES");
            IvParameterSpec ivspec = new IvParameterSpec(iv);
            cipher.init(Cipher.DECRYPT_MODE, key, ivspec);
            ret = cipher.doFinal(cipherText);
            return ret;
        } catch (NoSuchPaddingException | NoSuchAlgorithmException | InvalidAlgorithmParameterException | InvalidKeyException | BadPaddingException | IllegalBlockSizeException | IllegalArgumentException | BufferUnderflowException e) {
            AppLogger.e(TAG, "decryptAES256" + e.getMessage());
            return ret;
        }
    }

    /**
     * Runs a single ECDH phase and returns the raw shared secret unhashed. Keys on different
     * curves make init or doPhase throw InvalidKeyException, which returns {0}.
     */
    public static byte[] ecdh(PrivateKey privateKey, PublicKey publicKey) {
        byte[] secretKey = new byte[]{0};

        try {
            KeyAgreement keyAgreement = KeyAgreement.getInstance("ECDH");
            keyAgreement.init(privateKey);
            keyAgreement.doPhase(publicKey, true);
            secretKey = keyAgreement.generateSecret();
            return secretKey;
        } catch (NoSuchAlgorithmException | InvalidKeyException e) {
            AppLogger.e(TAG, "ecdh" + e.getMessage());
            return secretKey;
        }
    }

    public static byte[] encryptAES256(byte[] message, byte[] key) {
        byte[] combined = new byte[]{0};

        if (key == null || key.length == 0) {
            AppLogger.e(TAG, "encryptAES256, invalid key");
            return combined;
        }

        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            SecretKey secretKey = new SecretKeySpec(key, "AES");
            // No IV is supplied, so the provider picks a random one. It is read back from the
            // cipher parameters below so the receiver can decrypt.
            cipher.init(Cipher.ENCRYPT_MODE, secretKey);

            // add IV and encrypts message
            AlgorithmParameters params = cipher.getParameters();
            byte[] iv = params.getParameterSpec(IvParameterSpec.class).getIV();
            byte[] encrypted = cipher.doFinal(message);
            
            // combine IV with the encrypted message
            combined = new byte[iv.length + encrypted.length];

            System.arraycopy(iv, 0, combined, 0, iv.length);
            System.arraycopy(encrypted, 0, combined, iv.length, encrypted.length);
            combined = Base64.encode(combined, 0);

            return combined;
        } catch (NoSuchAlgorithmException | InvalidKeyException | NoSuchPaddingException | BadPaddingException | InvalidParameterSpecException | IllegalBlockSizeException e) {
            AppLogger.d(TAG, "encryptAES256() : " + e.getMessage());
            return combined;
        }
    }

    /**
     * Returns a 32-byte digest. The {0} fallback is reached only when SHA-256 is unavailable.
     */
    public static byte[] hashSHA256(byte[] inputByteArrray) {
        byte[] hashValue = new byte[]{0};
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
            messageDigest.update(inputByteArrray);
            hashValue = messageDigest.digest();

            return hashValue;
        } catch (NoSuchAlgorithmException e) {
            AppLogger.e(TAG, "hashSHA256" + e.getMessage());
            return hashValue;
        }
    }

    /**
     * Reinitializes the shared generator to 256 bits on every call, and the synchronization keeps
     * callers from interleaving on it. Any exception is caught and yields null.
     */
    public synchronized KeyPair generateKeyPair() {
        KeyPair keyPair = null;
        try {
            keyPairGenerator.initialize(KEY_SIZE);
            keyPair = keyPairGenerator.generateKeyPair();
        } catch (Exception e) {
            AppLogger.e(TAG, "failed to generate key pair");
            e.printStackTrace();
        }

        return keyPair;
    }

    /**
     * The input must be DER X.509 SubjectPublicKeyInfo bytes, as produced by PublicKey.getEncoded.
     * Malformed bytes are logged and give null.
     */
    public synchronized PublicKey getPublicKeyFromEncoded(byte[] input) {
        PublicKey publicKey = null;
        try {
            publicKey = keyFactory.generatePublic(new X509EncodedKeySpec(input));
        } catch (InvalidKeySpecException e) {
            AppLogger.e(TAG, "getPublicKeyFromEncoded" +e.getMessage());
        }
        
        return publicKey;
    }
}
