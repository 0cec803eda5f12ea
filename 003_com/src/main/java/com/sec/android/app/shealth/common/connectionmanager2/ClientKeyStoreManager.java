/*
 * Copies one private key and its certificate chain from a source key store of type certType into
 * an application key store, then saves that store. initKeyStore obtains the target store through
 * KeyStoreUtil.setupKeyStore. Each addClientKey overload reads the source from a file path or from
 * a stream, writes one key entry into the loaded store and persists it with the same helper. The
 * result of initKeyStore is therefore what callers pass back as the keyStore argument.
 */
package com.sec.android.app.shealth.common.connectionmanager2;

import android.util.Log;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.Key;
import java.security.KeyStore;
import java.security.cert.Certificate;

/**
 * Is used by the ConnectionManager. Provides functionalities to add new client certificate to key store ONLY.
 */
public class ClientKeyStoreManager {
    private static final String TAG = "ClientKeyStoreManager"; //$NON-NLS-1$
    private KeyStoreUtil ksu;

    public ClientKeyStoreManager() {
        ksu = new KeyStoreUtil();
    }

    public KeyStore initKeyStore(String keyStorePath, String keyStorePassword) {

        Log.d(TAG, "initKeyStore");
        return ksu.setupKeyStore(keyStorePath, keyStorePassword);

    }

    /**
     * Opens the source store with certPass and takes the chain and key stored under p12Alias. It
     * puts them under the same alias in keyStore, protected by keyStorePass rather than certPass.
     * An existing entry with that alias is replaced, as KeyStore.setKeyEntry does. Any failure
     * becomes NetException(-1, -27), and the original cause is not kept.
     */
    public boolean addClientKey(String p12Alias, String certPath, String certType, String certPass,
            String keyStorePath, KeyStore keyStore, String keyStorePass) throws NetException {
        try {
            Log.d(TAG, "addClientKey " + p12Alias + " in KeyStore " + keyStorePath);
            FileInputStream p12File = new FileInputStream(certPath);
            KeyStore ks = KeyStore.getInstance(certType);
            ks.load(p12File, certPass.toCharArray());
            Certificate[] chain = ks.getCertificateChain(p12Alias);
            Key pvtKey = ks.getKey(p12Alias, certPass.toCharArray());

            keyStore.setKeyEntry(p12Alias, pvtKey, keyStorePass.toCharArray(), chain);

            // The new entry lives only in memory until this save. If saving throws, keyStore still
            // holds the entry even though the method reports failure.
            ksu.saveKeyStore(keyStorePath, keyStore, keyStorePass);
            p12File.close();
            return true;
        } catch (Exception e) {
            throw new NetException(-1, -27);
        }
    }

    /**
     * Takes the same steps as the path overload, but reads from the caller's stream, which this
     * method closes after a successful save.
     */
    public boolean addClientKey(String p12Alias, InputStream certInput, String certType, String certPass,
            String keyStorePath, KeyStore keyStore, String keyStorePass) throws NetException {
        try {
            Log.d(TAG, "addClientKey " + p12Alias + " in KeyStore " + keyStorePath);
            InputStream p12File = certInput;
            KeyStore ks = KeyStore.getInstance(certType);
            ks.load(p12File, certPass.toCharArray());
            Certificate[] chain = ks.getCertificateChain(p12Alias);
            Key pvtKey = ks.getKey(p12Alias, certPass.toCharArray());

            keyStore.setKeyEntry(p12Alias, pvtKey, keyStorePass.toCharArray(), chain);

            ksu.saveKeyStore(keyStorePath, keyStore, keyStorePass);
            p12File.close();
            return true;
        } catch (Exception e) {
            throw new NetException(-1, -27);
        }
    }

}
