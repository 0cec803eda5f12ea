/*
 * Encrypts or decrypts a file into a sibling file using AES-CBC, with a key derived from the
 * session string. Each public call first runs streamCrypt to build a new cipher and key, then
 * copies the file through a 1024-byte buffer. The encrypted layout is one random IV block followed
 * by ciphertext. encryptFile writes it to "<base>.enc" and deletes the source on success, and
 * decryptFile reads it back into "<base>.zip". Both return false instead of throwing on setup or
 * I/O failure. The cipher and key fields are shared state set by streamCrypt, so the private
 * stream helpers depend on it having succeeded first.
 */
package com.samsung.android.app.twatchmanager.smartswitch.util;

import g7.g_2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import n4.a_2;

import n7.o_2;

public final class SecurityUtils {
   private static final int BUFFER_SIZE = 1024;
   public static final SecurityUtils.Companion Companion = new SecurityUtils.Companion((g_2)null);
   /**
    * Stays null until streamCrypt succeeds, and is replaced on every public call.
    */
   private Cipher cipher;
   private SecretKeySpec key;
   /**
    * Fixed at construction; every encryptFile and decryptFile call derives the key again from this
    * string.
    */
   private final String sessionKey;
   private static final String TAG = "SecurityUtils";

   public SecurityUtils(String sessionKey) {
      this.sessionKey = sessionKey;
   }

   // reads the IV from the head of the stream and wraps the rest for decryption
   private final InputStream decryptStream(InputStream stream) throws IOException, InvalidAlgorithmParameterException, InvalidKeyException {
      Cipher cipher = this.cipher;
      // The IV is one cipher block long, which is 16 bytes for AES.
      byte[] iv = new byte[cipher.getBlockSize()];
      stream.read(iv);
      IvParameterSpec spec = new IvParameterSpec(iv);
      // Mode 2 is Cipher.DECRYPT_MODE; the IV read from the file must match the one that
      // encryptStream wrote.
      cipher.init(2, this.key, spec);
      return (InputStream)(new CipherInputStream(stream, this.cipher));
   }

   /**
    * Returns false for a null path or a file that does not exist, and otherwise returns the result
    * of File.delete.
    */
   private final boolean deleteFile(String path) {
      boolean deleted = false;
      if (path == null) {
         return false;
      } else {
         File file = new File(path);
         if (file.exists()) {
            deleted = file.delete();
         }

         return deleted;
      }
   }

   // writes a random IV to the head of the stream and wraps it for encryption
   private final OutputStream encryptStream(OutputStream stream) throws IOException, InvalidAlgorithmParameterException, InvalidKeyException {
      Cipher cipher = this.cipher;
      byte[] iv = new byte[cipher.getBlockSize()];
      (new SecureRandom()).nextBytes(iv);
      IvParameterSpec spec = new IvParameterSpec(iv);
      // The IV is written in the clear before the cipher wraps the stream, so it lands ahead of
      // the ciphertext where decryptStream expects it.
      stream.write(iv);
      // Mode 1 is Cipher.ENCRYPT_MODE.
      cipher.init(1, this.key, spec);
      return (OutputStream)(new CipherOutputStream(stream, this.cipher));
   }

   // derives the AES key from the first 16 bytes of the SHA-256 hash of the session key
   private final boolean streamCrypt(String sessionKey) {
      MessageDigest digest;
      try {
         digest = MessageDigest.getInstance("SHA-256");
      } catch (NoSuchAlgorithmException e) {
         e.printStackTrace();
         return false;
      }

      Charset charset = StandardCharsets.UTF_8;
      // Encoding as UTF-8 makes the same session string give the same key regardless of the
      // platform's default charset.
      byte[] bytes = sessionKey.getBytes(charset);
      digest.update(bytes);
      byte[] keyBytes = new byte[16];
      // Copying 16 of the 32 digest bytes gives a 128-bit AES key.
      System.arraycopy(digest.digest(), 0, keyBytes, 0, 16);

      Cipher newCipher;
      try {
         newCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
      } catch (NoSuchAlgorithmException e) {
         e.printStackTrace();
         return false;
      } catch (NoSuchPaddingException e) {
         e.printStackTrace();
         return false;
      }

      // The fields are assigned only after both lookups succeed; on failure the method returns
      // early and the fields keep their earlier values.
      this.cipher = newCipher;
      this.key = new SecretKeySpec(keyBytes, "AES");
      return true;
   }

   public final boolean decryptFile(File srcFile) {
      if (!this.streamCrypt(this.sessionKey)) {
         return false;
      } else if (!srcFile.isFile()) {
         a_2.e("SecurityUtils", "srcFile is not a File!");
         return false;
      } else {
         String srcFileName = srcFile.getName();
         String parent = srcFile.getParent();
         // A negative dotIndex makes the method return false before any file is opened.
         int dotIndex = o_2.G((CharSequence)srcFileName, ".", 0, false, 6, (Object)null);
         if (dotIndex < 0) {
            return false;
         }
         // For "backup.enc" with dotIndex 6, baseName is "backup" and the output is "backup.zip"
         // in the same folder; an existing file of that name is overwritten.
         String baseName = srcFileName.substring(0, dotIndex);
         File destFile = new File(parent, baseName + ".zip");
         FileInputStream inputStream = null;
         InputStream decryptedStream = null;
         OutputStream outputStream = null;

         try {
            inputStream = new FileInputStream(srcFile);
            outputStream = (OutputStream)(new FileOutputStream(destFile));
            decryptedStream = this.decryptStream((InputStream)inputStream);
            byte[] buffer = new byte[BUFFER_SIZE];

            while (true) {
               // Read returns -1 only after the cipher stream has processed the final padded
               // block.
               int read = decryptedStream.read(buffer, 0, BUFFER_SIZE);
               if (read == -1) {
                  break;
               }

               outputStream.write(buffer, 0, read);
            }

            // True is returned before the finally block runs, so failures while closing are only
            // printed and do not change the result.
            return true;
         } catch (IOException | InvalidKeyException | InvalidAlgorithmParameterException e) {
            e.printStackTrace();
            return false;
         } finally {
            if (inputStream != null) {
               try {
                  inputStream.close();
               } catch (IOException e) {
                  e.printStackTrace();
               }
            }

            if (decryptedStream != null) {
               try {
                  decryptedStream.close();
               } catch (IOException e) {
                  e.printStackTrace();
               }
            }

            if (outputStream != null) {
               try {
                  outputStream.close();
               } catch (IOException e) {
                  e.printStackTrace();
               }
            }
         }
      }
   }

   public final boolean encryptFile(File srcFile) {
      if (!this.streamCrypt(this.sessionKey)) {
         return false;
      } else if (!srcFile.isFile()) {
         a_2.e("SecurityUtils", "srcFile is not a File!");
         return false;
      } else {
         String srcFileName = srcFile.getName();
         String parent = srcFile.getParent();
         int dotIndex = o_2.G((CharSequence)srcFileName, ".", 0, false, 6, (Object)null);
         if (dotIndex < 0) {
            return false;
         }
         String baseName = srcFileName.substring(0, dotIndex);
         // For "notes.zip" with dotIndex 5, the output is "notes.enc", and decryptFile on that
         // file would produce "notes.zip" again.
         File destFile = new File(parent, baseName + ".enc");
         FileInputStream inputStream = null;
         OutputStream encryptedStream = null;
         OutputStream outputStream = null;
         // Kept in a variable rather than returned directly, so that a failure while closing the
         // cipher stream can still turn success into false.
         boolean result = false;

         try {
            outputStream = (OutputStream)(new FileOutputStream(destFile));
            inputStream = new FileInputStream(srcFile);
            encryptedStream = this.encryptStream(outputStream);
            byte[] buffer = new byte[BUFFER_SIZE];

            while (true) {
               int read = inputStream.read(buffer, 0, BUFFER_SIZE);
               if (read == -1) {
                  break;
               }

               encryptedStream.write(buffer, 0, read);
            }

            result = true;
         } catch (IOException | InvalidKeyException | InvalidAlgorithmParameterException e) {
            e.printStackTrace();
         } finally {
            if (inputStream != null) {
               try {
                  inputStream.close();
               } catch (IOException e) {
                  e.printStackTrace();
               }
            }

            // Closing the cipher stream writes the final padded block, so a failure here leaves an
            // incomplete .enc file, and result is set to false.
            if (encryptedStream != null) {
               try {
                  encryptedStream.close();
               } catch (IOException e) {
                  e.printStackTrace();
                  result = false;
               }
            }

            if (outputStream != null) {
               try {
                  outputStream.close();
               } catch (IOException e) {
                  e.printStackTrace();
               }
            }
         }

         // the plain source is removed once it has been encrypted
         if (result) {
            // The return value of deleteFile is ignored, so the call still reports true if the
            // source could not be removed.
            this.deleteFile(srcFile.getAbsolutePath());
         }

         return result;
      }
   }

   public static final class Companion {
      private Companion() {
      }

      public Companion(g_2 marker) {
         this();
      }
   }
}
