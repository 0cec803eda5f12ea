/*
 * Reads the signing info of an APK file on disk through the package manager of
 * GlobalData.appContext, hashes each current content signer with sha256 and compares the hex text
 * with the expected value. Any one matching signer gives true. The one shared instance from get()
 * keeps no state between calls.
 */
package com.samsung.android.app.twatchmanager.util;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.samsung.android.app.global.GlobalData;
import com.samsung.android.app.twatchmanager.log.AppLogger;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Checks a downloaded APK against the signature the store named for it: the SHA-256 of the APK's
 * signing certificate, as hex (case and ':' separators ignored).
 */
public class CertificateChecker {
    private static final String TAG = "CertificateChecker";
    private static final CertificateChecker INSTANCE = new CertificateChecker();

    public static CertificateChecker get() {
        return INSTANCE;
    }

    public boolean matchSignature(String apkPath, String expectedSignature) {
        if (apkPath == null || expectedSignature == null) {
            return false;
        }
        // GET_SIGNING_CERTIFICATES is what fills signingInfo; a file that can't be parsed as an
        // APK gives null info and so false.
        PackageInfo info = GlobalData.appContext.getPackageManager()
                .getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNING_CERTIFICATES);
        if (info == null || info.signingInfo == null) {
            AppLogger.w(TAG, "matchSignature", "no signing info : " + apkPath);
            return false;
        }
        // Example: "AB:CD:…" becomes "ABCD…", which equalsIgnoreCase then matches against the
        // lowercase digest text "abcd…".
        String expected = expectedSignature.replace(":", "");
        for (Signature signature : info.signingInfo.getApkContentsSigners()) {
            if (sha256(signature.toByteArray()).equalsIgnoreCase(expected)) {
                return true;
            }
        }
        return false;
    }

    private static String sha256(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(data)) {
                // %02x on a byte writes two lowercase digits, a negative byte taken as 256 plus
                // its value (-1 gives ff), so the 32-byte digest becomes 64 characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
    }
}
