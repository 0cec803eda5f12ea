/*
 * Wraps the shared SAKVerifier for the key exchange: generate a local key pair, verify the peer's
 * compressed certificate, store its public key, then encrypt and decrypt through CryptoHelper.
 * Encryption keys off the local public key after base64 decoding. Decryption keys off the stored
 * remote public key as raw bytes, so both keys must be set first.
 */
package com.samsung.android.app.twatchmanager.connectionmanager.crypto

import com.samsung.android.app.twatchmanager.sak.SAKVerifier
import com.samsung.android.app.twatchmanager.sak.sakverify.Crypto
import com.samsung.android.app.twatchmanager.sak.sakverify.CryptoHelper

class CryptoManager {

    private var sakVerifier: SAKVerifier? = SAKVerifier.getInstance()

    fun generateKeyPair() {
        sakVerifier?.generateLocalKeyPair()
    }

    fun verifyCertificate(compressedCertificateBytes: ByteArray): Boolean = sakVerifier?.verifyCertificate(compressedCertificateBytes, null) ?: false

    fun setRemotePublicKey(watchPublicKey: ByteArray?) {
        sakVerifier?.setRemotePublicKey(watchPublicKey)
    }

    fun encrypt(bytes: ByteArray): ByteArray {
        // Throws NullPointerException when the verifier or its public key is null. generateKeyPair
        // must therefore run before this.
        return CryptoHelper.encrypt(bytes, getSecretKeyFromPublicKey(Crypto.base64Decode(sakVerifier?.publicKey!!)))
    }

    fun decrypt(bytes: ByteArray): ByteArray {
        return CryptoHelper.decrypt(bytes, getSecretKeyFromPublicKey(sakVerifier?.remotePublicKey!!))
    }

    // The secret key is the first 32 bytes of the public key
    private fun getSecretKeyFromPublicKey(publicKey: ByteArray?): ByteArray? = publicKey?.copyOfRange(0, 32)

    var isVerifySuccess: Boolean = false
    val certificateChain: ByteArray?
        get() = sakVerifier?.certificateChain

    val publicKey: ByteArray?
        get() = sakVerifier?.publicKey

    @get:Synchronized
    var instance: CryptoManager? = null
        get() {
            if (field == null) {
                field = CryptoManager()
            }
            return field
        }
        private set
}
