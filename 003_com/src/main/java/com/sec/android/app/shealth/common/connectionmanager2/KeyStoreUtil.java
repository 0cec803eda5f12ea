/*
 * Creates, saves and loads password-protected key stores of type BKS kept in files. setupKeyStore
 * is the entry point. When the file at the path is missing, it builds an empty store with
 * createKeyStore, writes it with saveKeyStore and reopens the file, so the final load always reads
 * from disk. A failure in any of these steps is printed, and the later steps still run.
 */
package com.sec.android.app.shealth.common.connectionmanager2;

import android.util.Log;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

class KeyStoreUtil {

	private static final String TAG = "Adv.Con.Mgr";
	public void createKeyStore(KeyStore trustStore, String passwd)
			throws NoSuchAlgorithmException, CertificateException, IOException  {
		Log.d(TAG, "createKeyStore: Creating empty KS");
		// A null stream makes load start an empty store instead of reading data.
		trustStore.load(null, passwd.toCharArray());
	}

	public boolean saveKeyStore(String path, KeyStore keyStore, String passwd) 
			throws KeyStoreException, NoSuchAlgorithmException, CertificateException, IOException {

		Log.d(TAG, "saveKeyStore: Save KS to file");
		Log.i("Adv.Con.Mgr", "@ "+path);
		// The file is created, or truncated if it already exists, before the store is written with
		// the same password.
		FileOutputStream fos = new FileOutputStream(path);
		keyStore.store(fos, passwd.toCharArray());

		return true;
	}

	public KeyStore setupKeyStore(String path, String passwd) {
		
		Log.d(TAG, "setupKeyStore: Try to get BKS Instance");
		KeyStore keyStore = null;

		try {

			keyStore = KeyStore.getInstance("BKS");
		} catch (KeyStoreException e) {
			e.printStackTrace();
		}

		Log.d(TAG, "setupKeyStore: Try to open trust store input stream");
		Log.i(TAG, "@ "+path);
		InputStream keyStoreIS = null;
		try {
			keyStoreIS = new FileInputStream(path);
		} catch (FileNotFoundException e) {

			Log.d(TAG, "setupKeyStore: File does not exist. Try to create empty KS Obj");
			try {
				createKeyStore(keyStore, passwd);
				Log.i(TAG, "setupKeyStore: Save KS to file");
				saveKeyStore(path, keyStore, passwd);
				
				// Reopening the file just written lets the load below handle the new-file case the
				// same way as an existing file.
				keyStoreIS = new FileInputStream(path);
			} catch (NoSuchAlgorithmException e1) {
				e1.printStackTrace();
			} catch (CertificateException e1) {
				e1.printStackTrace();
			} catch (IOException e1) {
				e1.printStackTrace();
			} catch (KeyStoreException e1) {
				e1.printStackTrace();
			}
		}
		Log.d(TAG, "setupKeyStore: Try loading KS");
		try {
				// The password must match the one the file was saved with, or load fails with an
				// IOException.
				keyStore.load(keyStoreIS, passwd.toCharArray());
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (CertificateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		Log.d(TAG, "setupKeyStore: Complete");
		
		return keyStore;
	}
}
