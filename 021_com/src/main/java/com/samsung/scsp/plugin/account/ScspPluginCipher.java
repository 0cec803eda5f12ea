/*
 * Encrypts and decrypts byte arrays with AES-GCM under a 128-bit key that is kept in the Android
 * keystore under a package-specific alias and created on first use. encrypt draws a fresh 12-byte
 * IV and returns it prepended to the ciphertext. decrypt splits that IV back off, and if that
 * gives no result it retries with the whole input as ciphertext and an IV stored as text in the
 * plugin preferences. Each step is wrapped in FaultBarrier.get with null passed as the default, so
 * callers must handle a null result.
 */
package com.samsung.scsp.plugin.account;

import android.security.keystore.KeyProperties;
import android.security.keystore.KeyProtection;

import com.samsung.scsp.common.ContextFactory;
import com.samsung.scsp.error.FaultBarrier;
import com.samsung.scsp.framework.core.util.StringUtil;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.UnrecoverableEntryException;
import java.security.cert.CertificateException;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

class ScspPluginCipher {
    private static final String AES = "AES/GCM/NoPadding";
    private static final String KEY_ALIAS;
    private static final String KEYSTORE = "AndroidKeyStore";
    /**
     * This is the tag length in bits for GCMParameterSpec, so each ciphertext carries a 16-byte
     * tag after the encrypted bytes.
     */
    private static final int LENGTH = 128;
    /**
     * runDecrypt relies on this size to find where the prefixed IV ends.
     */
    private static final int IV_LENGTH = 12;

    static {
        String pkgName = ContextFactory.getApplicationContext().getPackageName();
        // Putting the package name in the alias keeps each app's key separate in the keystore.
        KEY_ALIAS = pkgName + "_SCSP_AES_KEY";
    }

    public ScspPluginCipher() {
    }

    private static byte[] createIv() {
        byte[] iv = new byte[IV_LENGTH];
        new SecureRandom().nextBytes(iv);
        IvParameterSpec ivParameterSpec = new IvParameterSpec(iv);
        return ivParameterSpec.getIV();
    }

    private byte[] generateIv() {
        return FaultBarrier.get(ScspPluginCipher::createIv, null).obj;
    }

    private static SecretKeySpec createRandomKey() {
        // Sixteen random bytes give an AES-128 key.
        byte[] keyBytes = new byte[16];
        new SecureRandom().nextBytes(keyBytes);
        return new SecretKeySpec(keyBytes, "AES");
    }

    private SecretKeySpec generateSecureRandomKey() {
        return FaultBarrier.get(ScspPluginCipher::createRandomKey, null).obj;
    }

    /**
     * This reverses Arrays.toString by stripping the enclosing brackets and splitting on ", ", so
     * "[5, -3, 0]" becomes the bytes 5, -3 and 0. An empty string yields null.
     */
    private static byte[] parseByteArray(String arrayText) {
        if (!arrayText.isEmpty()) {
            String[] splitStr = arrayText.substring(1, arrayText.length() - 1).split(", ");
            byte[] newArray = new byte[splitStr.length];

            for (int i = 0; i < splitStr.length; i++) {
                newArray[i] = Byte.parseByte(splitStr[i]);
            }

            return newArray;
        } else {
            return null;
        }
    }

    public byte[] convertBytes(String value) {
        return FaultBarrier.get(() -> parseByteArray(value), null).obj;
    }

    private byte[] getIV() {
        return FaultBarrier.get(this::loadIv, null).obj;
    }

    private byte[] loadIv() {
        // The IV is generated once and stored as its Arrays.toString text, so later calls reuse
        // the same value. If generation fails, nothing is stored and null is returned.
        if (!StringUtil.isEmpty(ScspAccountPluginPreferences.get().iv.get())) {
            return convertBytes(ScspAccountPluginPreferences.get().iv.get());
        } else {
            byte[] iv = generateIv();
            if (iv != null) {
                ScspAccountPluginPreferences.get().iv.accept(Arrays.toString(iv));
            }
            return iv;
        }
    }

    private SecretKey getSecretKey() {
        return FaultBarrier.get(this::loadSecretKey, null).obj;
    }

    private SecretKey loadSecretKey() throws IOException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableEntryException, CertificateException {
        KeyStore keyStore = KeyStore.getInstance(KEYSTORE);
        keyStore.load(null, null);
        // The first use creates the key. If creating it fails, getEntry finds no entry for the
        // alias and the method returns null.
        if (!keyStore.containsAlias(KEY_ALIAS)) {
            setSecretKey();
        }
        KeyStore.SecretKeyEntry secretKeyEntry = (KeyStore.SecretKeyEntry) keyStore.getEntry(KEY_ALIAS, null);

        if (secretKeyEntry == null) {
            return null;
        }
        return secretKeyEntry.getSecretKey();
    }

    private void setSecretKey() {
        FaultBarrier.run(this::saveSecretKey);
    }

    private void saveSecretKey() throws IOException, KeyStoreException, NoSuchAlgorithmException, CertificateException {
        KeyStore keyStore = KeyStore.getInstance(KEYSTORE);
        keyStore.load(null, null);
        // The key is built in memory and imported. Randomized encryption is turned off because the
        // callers pass their own IV to Cipher.init.
        keyStore.setEntry(KEY_ALIAS, new KeyStore.SecretKeyEntry(generateSecureRandomKey()), new KeyProtection.Builder(
                KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                .setRandomizedEncryptionRequired(false)
                .build());
    }

    private byte[] runCipher(int cipherMode, byte[] iv, byte[] data) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        byte[] result = null;
        GCMParameterSpec spec = new GCMParameterSpec(LENGTH, iv);
        Cipher cipher = Cipher.getInstance(AES);
        SecretKey secretKey = getSecretKey();
        // Without a key, no cipher runs and the result stays null.
        if (secretKey != null) {
            cipher.init(cipherMode, secretKey, spec);
            result = cipher.doFinal(data);
        }
        return result;
    }

    private byte[] initCipher(int cipherMode, byte[] data) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        byte[] result = null;
        byte[] iv = getIV();
        if (iv != null) {
            result = runCipher(cipherMode, iv, data);
        }
        return result;
    }

    /**
     * This uses the stored IV instead of one carried with the data, and only the fallback in
     * runDecrypt calls it.
     */
    private byte[] init(int cipherMode, byte[] data) {
        return FaultBarrier.get(() -> initCipher(cipherMode, data), null).obj;
    }

    private byte[] runEncrypt(byte[] key) {
        byte[] iv = generateIv();
        if (iv == null) {
            return null;
        }
        byte[] encrypted = FaultBarrier.get(() -> runCipher(Cipher.ENCRYPT_MODE, iv, key), null).obj;
        if (encrypted == null) {
            return null;
        }
        // The output layout is the IV followed by the ciphertext and tag, so a 32-byte input gives
        // 12 + 32 + 16 = 60 bytes.
        byte[] result = new byte[iv.length + encrypted.length];
        System.arraycopy(iv, 0, result, 0, iv.length);
        System.arraycopy(encrypted, 0, result, iv.length, encrypted.length);
        return result;
    }

    private byte[] runDecrypt(byte[] encryptedData) {
        byte[] result = null;
        // The input must be longer than the IV to hold a body. In the 60-byte example, bytes 0 to
        // 11 are the IV and bytes 12 to 59 are the body.
        if (encryptedData != null && encryptedData.length > IV_LENGTH) {
            byte[] iv = Arrays.copyOfRange(encryptedData, 0, IV_LENGTH);
            byte[] body = Arrays.copyOfRange(encryptedData, IV_LENGTH, encryptedData.length);
            result = FaultBarrier.get(() -> runCipher(Cipher.DECRYPT_MODE, iv, body), null).obj;
        }
        // If the split attempt gave nothing, the whole input is decrypted with the stored IV
        // instead.
        if (result == null) {
            result = init(Cipher.DECRYPT_MODE, encryptedData);
        }
        return result;
    }

    public byte[] encrypt(byte[] key) {
        return FaultBarrier.get(() -> runEncrypt(key), null).obj;
    }

    public byte[] decrypt(byte[] encryptedKey) {
        return FaultBarrier.get(() -> runDecrypt(encryptedKey), null).obj;
    }
}
