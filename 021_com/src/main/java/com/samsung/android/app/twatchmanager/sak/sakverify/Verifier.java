/*
 * Checks an attestation chain in two independent phases and returns false if either fails. The
 * first phase parses the leaf at index 0 with AttestatedCertParser and compares its challenge and
 * origin. The second walks the list, verifying each certificate with the public key of the one
 * after it and the last with its own key. Every failure is logged and only clears the flag, so all
 * checks still run and the log shows each one that failed.
 */
package com.samsung.android.app.twatchmanager.sak.sakverify;

import com.samsung.android.app.twatchmanager.log.AppLogger;

import java.security.GeneralSecurityException;
import java.security.cert.Certificate;
import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Verifies the attestation chain a watch sends: the leaf's challenge is the expected one, its key
 * was generated in the key master, and each certificate is signed by the next, the last by itself.
 */
public class Verifier {
    private static final String TAG = "SAK:SAK_Verifier";

    private Verifier() {
    }

    /**
     * Casts each element, so a certificate that is not X.509 makes this throw ClassCastException.
     */
    public static List<X509Certificate> getCertificates(Certificate[] certificates) {
        List<X509Certificate> list = new ArrayList<>();
        for (Certificate certificate : certificates) {
            list.add((X509Certificate) certificate);
        }
        return list;
    }

    public static boolean verifyCertificate(List<X509Certificate> list, byte[] challenge) {
        if (list == null || list.isEmpty()) {
            AppLogger.i(TAG, "verifyCertificate, no certificate");
            return false;
        }
        boolean isVerified = true;
        try {
            AttestatedCertParser attestatedCertParser = new AttestatedCertParser(list.get(0));
            byte[] certChallenge = attestatedCertParser.getChallenge();
            // Arrays.equals compares contents; a null expected challenge never matches here,
            // because the leaf's challenge has already been found non-null.
            if (certChallenge == null || !Arrays.equals(challenge, certChallenge)) {
                AppLogger.i(TAG, "verifyCertificate, The challenge is not same.");
                isVerified = false;
            }
            if (attestatedCertParser.getOrigin() != AuthorizationList.KM_ORIGIN_GENERATED) {
                AppLogger.i(TAG, "verifyCertificate, The key was not generated in keyMaster");
                isVerified = false;
            }
        } catch (CertificateParsingException e) {
            AppLogger.i(TAG, "verifyCertificate, CertificateParsingException : " + e.getMessage());
            isVerified = false;
        }
        try {
            // With one certificate the loop is skipped and only the self-signature is checked.
            // With three, certificate 0 is verified with 1's key, 1 with 2's, and 2 with its own.
            for (int i = 0; i < list.size() - 1; i++) {
                list.get(i).verify(list.get(i + 1).getPublicKey());
            }
            X509Certificate root = list.get(list.size() - 1);
            root.verify(root.getPublicKey());
        } catch (GeneralSecurityException e) {
            AppLogger.i(TAG, "verifyCertificate, Certificate chain signature verification failed");
            isVerified = false;
        }
        AppLogger.i(TAG, "verifyCertificate, result : " + isVerified);
        return isVerified;
    }
}
