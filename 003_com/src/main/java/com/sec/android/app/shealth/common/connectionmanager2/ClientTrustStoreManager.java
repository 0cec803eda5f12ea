package com.sec.android.app.shealth.common.connectionmanager2;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

/**
 * 
 Is used by the ConnectionManager. Provides functionalities to add new certificates to trust store ONLY. Try to avoid using this option.
 * 
 */
public class ClientTrustStoreManager {
    private static final String TAG = "ClientTrustStoreManager"; //$NON-NLS-1$
    private KeyStoreUtil ksu = null;

    public ClientTrustStoreManager() {
        ksu = new KeyStoreUtil();
    }

    /**
     * The returned store is what the addCustomCA overloads expect as trustStore.
     */
    public KeyStore initTrustStore(String trustStorePath, String password) {
        return ksu.setupKeyStore(trustStorePath, password);
    }

    /**
     * Add custom Certificate to trust store (NOT RECOMMENDED!)
     * @param alias Custom alias to recognize the trusted CA certificate in keystore.
     * @param caTrustPath File name with the path.
     * @param keyStorePath File name with the path.
     * @param trustStore Loaded trust store get from initTrustStore() method.
     * @param trustStorePass password of TrustStore.
     * @return True if success, otherwise throw NetException.
     */
    public boolean addCustomCA(String alias, String caTrustPath, String keyStorePath, KeyStore trustStore,
            String trustStorePass) throws NetException {
        Log.d(TAG, "addCustomCA : Try Loading CA Cert from File."); //$NON-NLS-1$
        Certificate serverCert = null;

        boolean result = false;

        try {

            // generateCertificate reads one X.509 certificate, DER or PEM, from the start of the
            // file.
            FileInputStream fisCACerts = new FileInputStream(caTrustPath);
            BufferedInputStream bisCACerts = new BufferedInputStream(fisCACerts);

            CertificateFactory cfCACerts = CertificateFactory.getInstance("X509"); //$NON-NLS-1$
            serverCert = cfCACerts.generateCertificate(bisCACerts);

            // A NetException thrown by the Certificate overload is caught here and rethrown with
            // the same codes.
            result = addCustomCA(alias, serverCert, keyStorePath, trustStore, trustStorePass);

        } catch (Exception e) {
            throw new NetException(-1, -27);
        }
        return result;
    }

    /**
    * Add custom Certificate to trust store (NOT RECOMMENDED!)
    * @param alias Custom alias to recognize the trusted CA certificate in keystore.
    * @param serverCert Loaded CA certificate.
    * @param keyStorePath File name with the path.
    * @param trustStore Loaded trust store get from initTrustStore() method.
    * @param trustStorePass password of TrustStore.
    * @return True if success, otherwise throw NetException.
    */

    public boolean addCustomCA(String alias, Certificate serverCert, String keyStorePath, KeyStore trustStore,
            String trustStorePass) throws NetException {
        Log.d(TAG, "addCustomCA : Try to add CA certificate to trust store."); //$NON-NLS-1$

        KeyStore.TrustedCertificateEntry entry = null;

        // Built outside the try, so a null serverCert fails with the constructor's
        // NullPointerException rather than NetException.
        entry = new KeyStore.TrustedCertificateEntry(serverCert);

        try {
            Log.d(TAG, "addCustomCA : Adding CA certificate to trust store."); //$NON-NLS-1$
            // Trusted-certificate entries take no protection parameter, hence null. An existing
            // entry under the same alias is replaced.
            trustStore.setEntry(alias, entry, null);

            // The in-memory trustStore already holds the new entry even if saving to keyStorePath
            // fails.
            ksu.saveKeyStore(keyStorePath, trustStore, trustStorePass);

            return true;
        } catch (Exception e) {
            throw new NetException(-1, -27);
        }

    }

    public boolean addCustomCA(String alias, InputStream certInputStream, String keyStorePath, KeyStore trustStore,
            String trustStorePass) throws NetException {
        Log.d(TAG, "addCustomCA : Try Loading CA Cert from File."); //$NON-NLS-1$
        Certificate serverCert = null;

        boolean result = false;

        try {
            // The caller's stream is wrapped but not closed here, so the caller still owns it.
            BufferedInputStream bisCACerts = new BufferedInputStream(certInputStream);

            CertificateFactory cfCACerts = CertificateFactory.getInstance("X509"); //$NON-NLS-1$
            serverCert = cfCACerts.generateCertificate(bisCACerts);

            result = addCustomCA(alias, serverCert, keyStorePath, trustStore, trustStorePass);

        } catch (Exception e) {
            throw new NetException(-1, -27);
        }
        return result;
    }

}
