/*
 * Runs one side of a key-exchange handshake. It generates a local key pair and, once the peer's
 * public key arrives, builds a certificate chain for that key through CryptoHelper, serializes it,
 * GZIP-compresses it and caches it for getCertificateChain to hand out. Chain bytes received from
 * the peer are decompressed, deserialized and checked against the local public key, and the
 * verdict also goes to a VerificationCallback. All state lives in the one shared instance, so
 * generateLocalKeyPair must run before verifyCertificate, and setRemotePublicKey before
 * getCertificateChain can return anything but null.
 */
package com.samsung.android.app.twatchmanager.sak;

import com.samsung.android.app.twatchmanager.log.AppLogger;

import com.samsung.android.app.twatchmanager.sak.gakverify.CryptoHelper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.KeyPair;
import java.security.PublicKey;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.List;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class GAKVerifier implements VerifierInterface {

	private static final String TAG = "SAK:GAKVerifier";

	private byte[] mLocalPublicKey;
	private KeyPair mLocalKeyPair;
	private PublicKey mRemotePublicKey;
	private byte[] mCertificateChain;

	/**
	 * Static, yet assigned only when the first instance is created, so it is null until
	 * getInstance has run once.
	 */
	private static CryptoHelper mCryptoHelper;
	private static GAKVerifier sInstance;

	/**
	 * Creates the instance and the crypto helper together under the class lock; every later call
	 * returns the same object and its accumulated key state.
	 */
	public static synchronized GAKVerifier getInstance() {
		if (sInstance == null) {
			sInstance = new GAKVerifier();
			mCryptoHelper = CryptoHelper.getInstance();
		}
		return sInstance;
	}

	/**
	 * Returns null when no remote key is set, the helper yields no certificates, or compression
	 * fails.
	 */
	private byte[] makeCertificateChain() {

		if (mRemotePublicKey == null) {
			AppLogger.i(TAG, "makeCertificate, No remote publicKey");
			return null;
		}

		byte[] bytes = mRemotePublicKey.getEncoded();
		List<X509Certificate> certs = mCryptoHelper.getCertificateChain(bytes);

		if (certs.isEmpty()) {
			AppLogger.i(TAG, "makeCertificate, No certificate chain");
			return null;
		}

		byte[] serializedCerts = CryptoHelper.serializeCertificateChain(certs);

		// GZIP Compress
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		byte[] compressed = null;
		// The stream must be closed before toByteArray, because GZIP writes its trailer only on
		// close; after flush alone the output would be truncated.
		try (OutputStream gzipOutputStream = new GZIPOutputStream(byteArrayOutputStream)) {
			gzipOutputStream.write(serializedCerts);
			gzipOutputStream.flush();
			gzipOutputStream.close();
			compressed = byteArrayOutputStream.toByteArray();
			AppLogger.i(TAG, "makeCertificate, GZIP compress " + serializedCerts.length + " to " + compressed.length);
		} catch (IOException e) {
			AppLogger.i(TAG, "makeCertificate, IOException : " + e.getMessage());
			return null;
		}

		return compressed;
	}

	/**
	 * Replaces any earlier chain, including with null when building failed.
	 */
	private void setCertificateChain(byte[] certificateChain) {
		mCertificateChain = certificateChain;
	}

	@Override
	public void generateLocalKeyPair() {
		mLocalKeyPair = mCryptoHelper.generateKeyPair();
		// Caches the encoded public key so getPublicKey need not re-encode it.
		mLocalPublicKey = getLocalPublicKey();
	}

	@Override
	public byte[] getCertificateChain() {
		return mCertificateChain;
	}

	public byte[] getLocalPublicKey() {
		return CryptoHelper.getPublicKeyFromKeyPair(mLocalKeyPair);
	}

	@Override
	public byte[] getPublicKey() {
		// Fills the cache lazily if generateLocalKeyPair has not already done so.
		if (mLocalPublicKey == null)
			mLocalPublicKey = getLocalPublicKey();
		return mLocalPublicKey;
	}

	@Override
	public void setRemotePublicKey(byte[] remotePublicKey) {
		AppLogger.i(TAG, "Set remote public key and make certificate");
		mRemotePublicKey = mCryptoHelper.getPublicKeyFromEncoded(remotePublicKey);
		setCertificateChain(makeCertificateChain());
	}

	@Override
	public boolean verifyCertificate(byte[] certificate, VerificationCallback callback) {
		if (mLocalKeyPair == null) {
			AppLogger.i(TAG, "verifyCertificate, LocalKeyPair is not set");
			return false;
		}

		AppLogger.i(TAG, "verifyCertificate, read byte: " + Arrays.toString(certificate));

		byte[] decompressCert = null;

		// Decompress GZIP
		try (GZIPInputStream gzipInputStream = new GZIPInputStream(new ByteArrayInputStream(certificate))) {
			ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len;
			while ((len = gzipInputStream.read(buffer)) != -1) {
				byteArrayOutputStream.write(buffer, 0, len);
			}
			gzipInputStream.close();
			decompressCert = byteArrayOutputStream.toByteArray();
		} catch (IOException e) {
			AppLogger.i(TAG, "verifyCertificate, IOException : " + e.getMessage());
			return false;
		}

		List<X509Certificate> certs = CryptoHelper.deserializeCertificateChain(decompressCert);

		// The chain is checked against the local public key, so the peer's certificates must
		// certify the key this side sent.
		return CryptoHelper.verifyCertificate(certs, mLocalKeyPair.getPublic().getEncoded(), callback);
	}
}
