/*
 * Wraps the platform's EC key generation and public key parsing behind one shared instance, plus
 * Base64 helpers using Android's default flags. getInstance lazily builds the single object, whose
 * constructor obtains the EC KeyFactory and generator; if EC is unavailable both fields stay null.
 * The kpg field is public and CryptoHelper swaps it for an Android keystore generator, so
 * generateKeyPair requests a fresh software EC generator on each call instead of reusing the
 * stored one.
 */
package com.samsung.android.app.twatchmanager.sak.gakverify;

import com.samsung.android.app.twatchmanager.log.AppLogger;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

public class Crypto {
    private static final String TAG = "SAK:GAK_Crypto";
    private static Crypto sInstance;

    public KeyPairGenerator kpg;
    public KeyFactory kf;
    private static final int KEY_SIZE = 256;

    private Crypto() {
        try {
            kf = KeyFactory.getInstance("EC");
            kpg = KeyPairGenerator.getInstance("EC");
        } catch (NoSuchAlgorithmException e) {
            AppLogger.i(TAG, "This device does NOT support EC, so cannot perform Crypto " +
                    "functions at all.");
            e.printStackTrace();
        }
    }

    // enc should be byte array base 64 encoded
    public static byte[] base64Decode(byte[] enc){
        try {
            return Base64.decode(enc, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            AppLogger.i(TAG, e.getMessage());
            return new byte[]{0};
        }
    }
    // form byte array base 64 encoding
    public static byte[] base64Encode(byte[] data) {
        return Base64.encode(data, Base64.DEFAULT);
    }

    public static synchronized Crypto getInstance(){
        if (sInstance ==null){
            sInstance = new Crypto();
        }
        return sInstance;
    }

    // create new keyPair
    public synchronized KeyPair generateKeyPair(){
        KeyPair keyPair = null;
        try {
            // Re-fetching here undoes any replacement of kpg made elsewhere before this call.
            kpg = KeyPairGenerator.getInstance("EC");
            // Requests a 256-bit curve from the default EC provider.
            kpg.initialize(KEY_SIZE);
            keyPair = kpg.generateKeyPair();
        } catch (Exception e) {
            AppLogger.i(TAG,"failed to generate key pair");
            e.printStackTrace();
        }
        // Null when generation fails; the exception is only logged.
        return keyPair;
    }

    // decode encoded publickey in byteArray format to a key in PublicKey type
    public synchronized PublicKey getPublicKeyFromEncoded(byte[] encoded){
        PublicKey publicKey = null;
        try {
            // Expects the DER SubjectPublicKeyInfo form that PublicKey.getEncoded produces;
            // invalid bytes are logged and null is returned.
            publicKey = kf.generatePublic(new X509EncodedKeySpec(encoded));
        } catch (InvalidKeySpecException e) {
            AppLogger.i(TAG,"getPublicKeyFromEncoded" + e.getMessage());
        }
        return publicKey;
    }
}
