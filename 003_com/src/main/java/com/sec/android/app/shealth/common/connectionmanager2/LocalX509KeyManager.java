/*
 * Supplies client credentials during TLS handshakes by wrapping the first X509KeyManager from a
 * key manager factory. chooseClientAlias ignores the requested key types and issuers and always
 * returns the alias given at construction. getPrivateKey reads the key for an alias straight from
 * the client key store, using the key store password. Every other method passes through to the
 * wrapped manager.
 */
package com.sec.android.app.shealth.common.connectionmanager2;

import android.util.Log;

import java.net.Socket;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.Principal;
import java.security.PrivateKey;
import java.security.UnrecoverableKeyException;
import java.security.cert.X509Certificate;

import javax.net.ssl.KeyManager;
import javax.net.ssl.X509KeyManager;

public class LocalX509KeyManager implements X509KeyManager {

    private String TAG = "Adv.Con.Mgr";

    private X509KeyManager mDefX509KM = null;
    
    private String mAlias = null;
    private String mKeyStorePassword;
    private KeyStore mClientKeyStore;
    
    /**
     * getPrivateKey uses the key store password as the entry password, so a key stored under a
     * different password yields null.
     */
    public LocalX509KeyManager(KeyManager[] km, String keyName, KeyStore clientKS, String keyStorePassword) {
        mAlias = keyName;
        mClientKeyStore = clientKS;
        mKeyStorePassword = keyStorePassword;
        // Only the first X509KeyManager in km is kept; if there is none, the field stays null.
        for( KeyManager k : km) {
            if (k instanceof X509KeyManager) {
                mDefX509KM = (X509KeyManager)k;
                break;
            }
        }
    }

    @Override
    public String[] getServerAliases(String keyType, Principal[] issuers) {
        Log.d(TAG, "X509KeyManager: getServerAliases");
        return mDefX509KM.getServerAliases(keyType, issuers);
    }

    @Override
    public PrivateKey getPrivateKey(String alias) {
        Log.d(TAG, "X509KeyManager: getPrivateKey " + alias);
        PrivateKey privateKey = null;
        try {
            // If the alias has no key entry, getKey returns null. If retrieval fails, the
            // exception is printed and null is returned as well.
            privateKey = (PrivateKey) mClientKeyStore.getKey(alias, mKeyStorePassword.toCharArray());
        } catch (UnrecoverableKeyException e) {
            e.toString();
            e.printStackTrace();
        } catch (KeyStoreException e) {
            e.toString();
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.toString();
            e.printStackTrace();
        }
        return privateKey;
    }

    @Override
    public String[] getClientAliases(String keyType, Principal[] issuers) {
        Log.d(TAG, "X509KeyManager: getClientAliases");
        return mDefX509KM.getClientAliases(keyType, issuers);
    }

    @Override
    public X509Certificate[] getCertificateChain(String alias) {
        Log.d(TAG, "X509KeyManager: getCertificateChain");
        return mDefX509KM.getCertificateChain(alias);
    }

    @Override
    public String chooseServerAlias(String keyType, Principal[] issuers, Socket socket) {
        Log.d(TAG, "X509KeyManager: chooseServerAlias");
        return mDefX509KM.chooseServerAlias(keyType, issuers, socket);
    }

    @Override
    public String chooseClientAlias( String [] keyType, 
            Principal[] issuers, 
            Socket socket) {
        Log.d(TAG, "X509KeyManager: chooseClientAlias");
        // The same alias is offered for every request, even one whose key type or accepted issuers
        // it does not match.
        return mAlias;
    }
}
