/*
 * Encrypts and decrypts single files with AES in CBC mode with PKCS5 padding. The 128-bit key
 * comes from the session key string given at construction. Each public call first runs streamCrypt
 * to fill the shared cipher and key fields. It then streams the file through encryptStream or
 * decryptStream in chunks. An encrypted file starts with a random IV one cipher block long,
 * followed by the ciphertext. Decryption reads that IV back before decrypting the rest. Failures
 * are reported as false, and caught exceptions are only printed.
 */
package com.samsung.android.app.watchmanager.setupwizard.smartswitch.util

import com.samsung.android.app.twatchmanager.log.AppLogger
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.nio.charset.StandardCharsets
import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.CipherInputStream
import javax.crypto.CipherOutputStream
import javax.crypto.NoSuchPaddingException
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

class SecurityUtils(private val sessionKey: String) {

    /**
     * Both fields stay null until streamCrypt succeeds, and encryptStream and decryptStream
     * dereference them with !!, so those two must only run after it.
     */
    private var cipher: Cipher? = null
    private var key: SecretKeySpec? = null

    /**
     * Writes the ciphertext to a sibling file and removes the source only when copying and closing
     * succeed.
     */
    fun encryptFile(srcFile: File) : Boolean {
        if (!streamCrypt(sessionKey)) {
            return false
        }
        if (!srcFile.isFile) {
            AppLogger.d(TAG, "srcFile is not a File!")
            return false
        }
        val parentPath = srcFile.parent
        // Keeps the name up to the first dot, so "data.backup.zip" becomes "data" and the output
        // is "data.enc".
        val fileName = srcFile.name.substring(0, srcFile.name.indexOf("."))
        val outPut = File(parentPath, "$fileName.enc")
        var fileOS: OutputStream? = null
        var inIS: InputStream? = null
        var outOS: OutputStream? = null
        var closeFailed = false
        try {
            fileOS = FileOutputStream(outPut)
            inIS = FileInputStream(srcFile)
            // This call writes the IV to fileOS before any ciphertext, which is the layout
            // decryptStream expects.
            outOS = encryptStream(fileOS)
            val buffer = ByteArray(BUFFER_SIZE)
            while (true) {
                val bytesRead: Int = inIS.read(buffer, 0, BUFFER_SIZE)
                if (bytesRead == -1) {
                    break
                }
                outOS.write(buffer, 0, bytesRead)
            }
        } catch (e: IOException) {
            e.printStackTrace()
            return false
        } catch (e: InvalidKeyException) {
            e.printStackTrace()
            return false
        } catch (e: InvalidAlgorithmParameterException) {
            e.printStackTrace()
            return false
        } finally {
            try {
                inIS?.close()
            } catch (e2: IOException) {
                e2.printStackTrace()
            }
            try {
                // Closing the cipher stream emits the final padded block, so a failure here leaves
                // incomplete output and closeFailed stops the source from being deleted.
                outOS?.close()
            } catch (e2: IOException) {
                e2.printStackTrace()
                closeFailed = true
            }
            try {
                fileOS?.close()
            } catch (e2: IOException) {
                e2.printStackTrace()
            }
        }
        if (closeFailed) {
            return false
        }
        // The source is only removed on this path, and the result of deleteFile does not change
        // the returned value.
        deleteFile(srcFile.absolutePath)
        return true
    }

    @Throws(IOException::class, InvalidAlgorithmParameterException::class, InvalidKeyException::class)
    private fun encryptStream(outputStream: OutputStream): OutputStream {
        // The IV length equals the cipher block size, which is 16 bytes for AES.
        val IV = ByteArray(cipher!!.blockSize)
        SecureRandom().nextBytes(IV)
        val ivSpec = IvParameterSpec(IV)
        outputStream.write(IV)
        // Each call draws a new random IV, so encrypting the same file twice gives different
        // output.
        cipher!!.init(Cipher.ENCRYPT_MODE, key, ivSpec)
        return CipherOutputStream(outputStream, cipher)
    }

    // prepares the cipher and key for file encrypt and decrypt
    private fun streamCrypt(password: String): Boolean {
        var digest: MessageDigest
        try {
            digest = MessageDigest.getInstance("SHA-256")
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
            return false
        }
        digest.update(password.toByteArray(StandardCharsets.UTF_8))
        // SHA-256 yields 32 bytes, and only the first 16 are kept, which gives an AES-128 key.
        val keyBytes = ByteArray(16)
        System.arraycopy(digest.digest(), 0, keyBytes, 0, 16)
        try {
            // A new Cipher instance replaces the field on every call, so each file operation
            // starts from a fresh, uninitialised cipher.
            cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
            return false
        } catch (e: NoSuchPaddingException) {
            e.printStackTrace()
            return false
        }
        key = SecretKeySpec(keyBytes, "AES")
        return true
    }

    @Throws(IOException::class, InvalidAlgorithmParameterException::class, InvalidKeyException::class)
    private fun decryptStream(inputStream: InputStream): InputStream {
        val IV = ByteArray(cipher!!.blockSize)
        // Consumes the leading block written by encryptStream, leaving the stream positioned at
        // the first ciphertext byte for CipherInputStream.
        inputStream.read(IV)
        val ivSpec = IvParameterSpec(IV)

        cipher!!.init(Cipher.DECRYPT_MODE, key, ivSpec)
        return CipherInputStream(inputStream, cipher)
    }

    /**
     * Writes the plaintext as name-before-first-dot plus ".zip" beside the source and leaves the
     * encrypted source in place. Close failures are printed but do not change the returned true.
     */
    fun decryptFile(srcFile: File): Boolean {
        if (!streamCrypt(sessionKey)) {
            return false
        }
        if (!srcFile.isFile) {
            AppLogger.d(TAG, "srcFile is not a File!")
            return false
        }
        val parentPath = srcFile.parent
        val fileName = srcFile.name.substring(0, srcFile.name.indexOf("."))
        val outPut = File(parentPath, "$fileName.zip")
        var finalIS: InputStream? = null
        var inIS: InputStream? = null
        var outOS: OutputStream? = null
        try {
            inIS = FileInputStream(srcFile)
            outOS = FileOutputStream(outPut)
            finalIS = decryptStream(inIS)
            val buffer = ByteArray(BUFFER_SIZE)
            while (true) {
                // A wrong key or a corrupted file surfaces here as an IOException from the cipher
                // stream, which returns false after printing it.
                val bytesRead: Int = finalIS.read(buffer, 0, BUFFER_SIZE)
                if (bytesRead == -1) {
                    break
                }
                outOS.write(buffer, 0, bytesRead)
            }
        } catch (e: IOException) {
            e.printStackTrace()
            return false
        } catch (e: InvalidKeyException) {
            e.printStackTrace()
            return false
        } catch (e: InvalidAlgorithmParameterException) {
            e.printStackTrace()
            return false
        } finally {
            try {
                inIS?.close()
            } catch (e2: IOException) {
                e2.printStackTrace()
            }
            try {
                finalIS?.close()
            } catch (e2: IOException) {
                e2.printStackTrace()
            }
            try {
                outOS?.close()
            } catch (e2: IOException) {
                e2.printStackTrace()
            }
        }
        return true
    }

    /**
     * Returns false for a null path or a missing file, otherwise the result of File.delete.
     */
    private fun deleteFile(fileName: String?): Boolean {
        if (fileName == null) {
            return false
        }
        val file = File(fileName)
        return if (file.exists()) {
            file.delete()
        } else false
    }

    companion object {
        /**
         * Sets only the chunk size of the copy loops. The cipher streams process data
         * incrementally, so the encrypted output does not depend on this value.
         */
        private const val BUFFER_SIZE = 1024
        private const val TAG = "SecurityUtils"
    }
}
