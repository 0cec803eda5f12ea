/*
 * Verifies a four-certificate attestation chain in two parts. The synchronous checks give the
 * return value of verifyCertificate, and the asynchronous revocation lookups give their result
 * later through the VerificationCallback. verifyCertificate resets the shared static state, arms a
 * 5000 ms timeout on the main-looper handler and starts one lookup thread per certificate. It then
 * checks the leaf's challenge and key origin, and the chain signatures up to an embedded root
 * certificate. Each lookup thread posts a result message; at the fourth message the handler
 * cancels the timeout and reports isVerified and isCrlValid combined. If the timeout fires first
 * it reports false, and later messages are dropped.
 */
package com.samsung.android.app.twatchmanager.sak.gakverify;

import com.samsung.android.app.twatchmanager.log.AppLogger;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.samsung.android.app.twatchmanager.sak.VerificationCallback;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.List;

public class Verifier {
    private static final int CRL_CHECK_TIME_OUT = 5000;
    private static final String TAG = "SAK:GAK_Verifier";
    /**
     * isVerified holds the outcome of the synchronous checks; isCrlValid becomes true only after
     * the handler has seen four results that all had what == 1.
     */
    private static boolean isCrlValid;
    private static boolean isVerified;
    private static VerificationCallback mCallback;
    private static boolean mIsTimeout;
    /**
     * Counters of results received and of results with what == 1, advanced by the handler and
     * reset by verifyCertificate.
     */
    private static int crlCount = 0;
    private static int crlSuccessCount = 0;


    /**
     * Bound to the main looper, so result messages and the timeout runnable run one after another
     * on one thread and their counter updates cannot interleave.
     */
    public static Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            // Once a timeout has already reported false, late results are ignored so the callback
            // is not called a second time.
            if (!isTimeout()) {
                // Every result counts, failed or not, so a failed lookup still lets the count
                // reach four and end the check.
                Verifier.setCrlCount(getCrlCount() + 1);
                // what == 1: the certificate was not found in the CRL
                if (message.what == 1) {
                    Verifier.setCrlSuccessCount(getCrlSuccessCount() + 1);
                }
                // Example: three lookups send 1 and one sends -1; at the fourth message the count
                // is 4 but the success count is 3, so isCrlValid stays false and onFinished(false)
                // is called.
                if (getCrlCount() == 4) {
                    stopCrlTimer();
                    if (getCrlSuccessCount() == 4) {
                        Verifier.markCrlValid();
                    }
                    AppLogger.i(TAG, "onFinished: " + isVerified() + " & " + isCrlValid());
                    getCallback().onFinished(isVerified() && isCrlValid());
                }
            }
        }
    };

    public static void onCrlTimeout() {
        handleCrlTimeout();
    }

    public static int getCrlCount() {
        return crlCount;
    }

    public static int getCrlSuccessCount() {
        return crlSuccessCount;
    }

    /**
     * Each call runs its lookup on a new thread and posts the outcome to mHandler: what = 1 when
     * the serial is absent from the revocation list, and -1 when the serial is listed or the fetch
     * fails, so an unreachable list counts as a failed check.
     */
    private static void checkCertificateRevocationStatus(final BigInteger serialNumber) {
        new Thread() {
            @Override
            public void run() {
                Message message = new Message();
                try {
                    CertificateRevocationStatus status = CertificateRevocationStatus.fetchStatus(serialNumber);
                    if (status != null) {
                        AppLogger.w(TAG, "Exist serial number in CRL List : " + serialNumber);
                        AppLogger.w(TAG, "Certificate revocation status is " + status.status.name());
                        message.what = -1;
                    } else {
                        AppLogger.i(TAG, "Not exist serial number in CRL List : " + serialNumber);
                        message.what = 1;
                    }
                } catch (IOException e) {
                    AppLogger.w(TAG, "Unable to fetch certificate status. Check connectivity.");
                    e.printStackTrace();
                    message.what = -1;
                }

                mHandler.sendMessage(message);
            }
        }.start();
    }

    /**
     * Fails when the certificate has no challenge or an empty one; otherwise the bytes must match
     * expectedChallenge exactly, and a null expectedChallenge never matches.
     */
    private static boolean checkChallengeOfAttestationCert(AttestatedCertParser attestatedCertParser, byte[] expectedChallenge) {
        byte[] challenge = attestatedCertParser.getChallenge();
        if (challenge != null && challenge.length != 0) {
            return Arrays.equals(expectedChallenge, challenge);
        }
        AppLogger.i(TAG, "checkChallengeOfAttestationCertNo challenge in the certificate");
        return false;
    }

    /**
     * Accepts only origin 0, which AuthorizationList names KM_ORIGIN_GENERATED; its fallback value
     * 3, used when no origin entry exists, is rejected here.
     */
    private static boolean checkKeyGeneratedInKeyMaster(AttestatedCertParser attestatedCertParser) {
        if (attestatedCertParser.getOrigin() != 0) {
            AppLogger.i(TAG, "checkKeyGeneratedInKeyMasterorigin type error : " + attestatedCertParser.getOrigin());
            return false;
        }
        return true;
    }

    public static boolean isCrlValid() {
        return isCrlValid;
    }

    public static boolean isVerified() {
        return isVerified;
    }

    public static VerificationCallback getCallback() {
        return mCallback;
    }

    public static boolean isTimeout() {
        return mIsTimeout;
    }

    public static void setCrlCount(int count) {
        crlCount = count;
    }

    public static void setCrlSuccessCount(int count) {
        crlSuccessCount = count;
    }

    public static void markCrlValid() {
        isCrlValid = true;
    }

    public static void stopCrlTimer() {
        removeCrlTimer();
    }

    /**
     * If four results already arrived, the handler has reported and this does nothing; otherwise
     * the flag makes later results be ignored and failure is reported once.
     */
    private static void handleCrlTimeout() {
        AppLogger.i(TAG, "CRL timeout!");
        if (crlCount != 4) {
            mIsTimeout = true;
            mCallback.onFinished(false);
        }
    }

    /**
     * Passing null clears every pending callback and message on the handler, including the timeout
     * runnable posted by setCrlTimer.
     */
    private static void removeCrlTimer() {
        Handler handler = mHandler;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    private static void setCrlTimer() {
        AppLogger.i(TAG, "set CRL check timer = 5000");
        mHandler.postDelayed(Verifier::onCrlTimeout, 5000L);
    }

    /**
     * Accepts the chain only if three conditions hold. The last certificate must have the same
     * public key as the embedded root, and each certificate must be signed by the key of the next.
     * The last certificate must also be signed by the root key. For [leaf, a, b, root] this checks
     * leaf by a, a by b, b by root, then root by the embedded key. Parse and signature errors give
     * false instead of an exception.
     */
    private static boolean validateRootCert(List<X509Certificate> list) {
        X509Certificate[] certificates = new X509Certificate[list.size()];
        for (int i = 0; i < list.size(); i++) {
            certificates[i] = list.get(i);
        }
        try {
            X509Certificate googleCertificate = (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream("-----BEGIN CERTIFICATE-----\nMIIFYDCCA0igAwIBAgIJAOj6GWMU0voYMA0GCSqGSIb3DQEBCwUAMBsxGTAXBgNVBAUTEGY5MjAwOWU4NTNiNmIwNDUwHhcNMTYwNTI2MTYyODUyWhcNMjYwNTI0MTYyODUyWjAbMRkwFwYDVQQFExBmOTIwMDllODUzYjZiMDQ1MIICIjANBgkqhkiG9w0BAQEFAAOCAg8AMIICCgKCAgEAr7bHgiuxpwHsK7Qui8xUFmOr75gvMsd/dTEDDJdSSxtf6An7xyqpRR90PL2abxM1dEqlXnf2tqw1Ne4Xwl5jlRfdnJLmN0pTy/4lj4/7tv0Sk3iiKkypnEUtR6WfMgH0QZfKHM1+di+y9TFRtv6y//0rb+T+W8a9nsNL/ggjnar86461qO0rOs2cXjp3kOG1FEJ5MVmFmBGtnrKpa73XpXyTqRxB/M0n1n/W9nGqC4FSYa04T6N5RIZGBN2z2MT5IKGbFlbC8UrW0DxW7AYImQQcHtGl/m00QLVWutHQoVJYnFPlXTcHYvASLu+RhhsbDmxMgJJ0mcDpvsC4PjvB+TxywElgS70vE0XmLD+OJtvsBslHZvPBKCOdT0MS+tgSOIfga+z1Z1g7+DVagf7quvmag8jfPioyKvxnK/EgsTUVi2ghzq8wm27ud/mIM7AY2qEORR8Go3TVB4HzWQgpZrt3i5MIlCaY504LzSRiigHCzAPlHws+W0rB5N+er5/2pJKnfBSDiCiFAVtCLOZ7gLiMm0jhO2B6tUXHI/+MRPjy02i59lINMRRev56GKtcd9qO/0kUJWdZTdA2XoS82ixPvZtXQpUpuL12ab+9EaDK8Z4RHJYYfCT3Q5vNAXaiWQ+8PTWm2QgBR/bkwSWc+NpUFgNPN9PvQi8WEg5UmAGMCAwEAAaOBpjCBozAdBgNVHQ4EFgQUNmHhAHyIBQlRi0RsR/8aTMnqTxIwHwYDVR0jBBgwFoAUNmHhAHyIBQlRi0RsR/8aTMnqTxIwDwYDVR0TAQH/BAUwAwEB/zAOBgNVHQ8BAf8EBAMCAYYwQAYDVR0fBDkwNzA1oDOgMYYvaHR0cHM6Ly9hbmRyb2lkLmdvb2dsZWFwaXMuY29tL2F0dGVzdGF0aW9uL2NybC8wDQYJKoZIhvcNAQELBQADggIBACDIw41L3KlXG0aMiS//cqrG+EShHUGo8HNsw30W1kJtjn6UBwRM6jnmiwfBPb8VA91chb2vssAtX2zbTvqBJ9+LBPGCdw/E53Rbf86qhxKaiAHOjpvAy5Y3m00mqC0w/Zwvju1twb4vhLaJ5NkUJYsUS7rmJKHHBnETLi8GFqiEsqTWpG/6ibYCv7rYDBJDcR9W62BW9jfIoBQcxUCUJouMPH25lLNcDc1ssqvC2v7iUgI9LeoM1sNovqPmQUiG9rHli1vXxzCyaMTjwftkJLkf6724DFhuKug2jITV0QkXvaJWF4nUaHOTNA4uJU9WDvZLI1j83A+/xnAJUucIv/zGJ1AMH2boHqF8CY16LpsYgBt6tKxxWH00XcyDCdW2KlBCeqbQPcsFmWyWugxdcekhYsAWyoSf818NUsZdBWBaR/OukXrNLfkQ79IyZohZbvabO/X+MVT3rriAoKc8oE2Uws6DF+60PV7/WIPjNvXySdqspImSN78mflxDqwLqRBYkA3I75qppLGG9rp7UCdRjxMl8ZDBld+7yvHVgt1cVzJx9xnyGCC23UaicMDSXYrB4I4WHXPGjxhZuCuPBLTdOLU8YRvMYdEvYebWHMpvwGCF6bAx3JBpIeOQ1wDB5y0USicV3YgYGmi+NZfhA4URSh77Yd6uuJOJENRaNVTzk\n-----END CERTIFICATE-----".getBytes(StandardCharsets.UTF_8)));
            byte[] encoded = googleCertificate.getPublicKey().getEncoded();
            // Keys are compared by their encoded bytes, not the whole certificates.
            byte[] chainRootEncoded = certificates[certificates.length - 1].getPublicKey().getEncoded();
            if (!Arrays.equals(encoded, chainRootEncoded)) {
                return false;
            }
            for (int i = 0; i < certificates.length - 1; i++) {
                certificates[i].verify(certificates[i + 1].getPublicKey());
            }
            certificates[certificates.length - 1].verify(googleCertificate.getPublicKey());
            return true;
        } catch (CertificateException | NullPointerException e) {
            AppLogger.i(TAG, "Error when generate certificate from google root cert");
            e.printStackTrace();
            return false;
        } catch (GeneralSecurityException e) {
            AppLogger.i(TAG, "Certificate chain signature verification failed");
            e.printStackTrace();
            return false;
        }
    }

    /**
     * The return value covers only the synchronous checks; the callback later reports these checks
     * and the revocation lookups combined. A wrong chain size does not stop the method, so the
     * other checks and the lookups still run.
     */
    public static boolean verifyCertificate(List<X509Certificate> list, byte[] challenge, VerificationCallback verificationCallback) {
        // The state is static and still holds the previous call's values, so it is reset first.
        // isVerified starts true and any failed check below clears it.
        mCallback = verificationCallback;
        crlCount = 0;
        crlSuccessCount = 0;
        isCrlValid = false;
        isVerified = true;
        mIsTimeout = false;
        int size = list.size();
        if (size != 4) {
            AppLogger.i(TAG, "verifyCertificateInvalid certification chain size: " + size);
            isVerified = false;
        }
        // The timer is armed first, and then one lookup starts per certificate, from the last to
        // the first; the handler finishes after four results.
        setCrlTimer();
        for (int i = size - 1; i >= 0; i--) {
            checkCertificateRevocationStatus(list.get(i).getSerialNumber());
        }
        try {
            // Challenge and origin come from the first certificate, the leaf. This catch also
            // receives the CertificateParsingException that AuthorizationList rethrows without
            // declaring it, so a parse failure only marks the chain unverified.
            AttestatedCertParser attestatedCertParser = new AttestatedCertParser(list.get(0));
            if (!checkChallengeOfAttestationCert(attestatedCertParser, challenge)) {
                AppLogger.i(TAG, "verifyCertificateThe challenge is not same.");
                isVerified = false;
            }
            if (!checkKeyGeneratedInKeyMaster(attestatedCertParser)) {
                AppLogger.i(TAG, "verifyCertificateThe key was not generated in keyMaster");
                isVerified = false;
            }
        } catch (CertificateParsingException e) {
            AppLogger.i(TAG, "verifyCertificateCertificateParsingException : " + e.getMessage());
            isVerified = false;
        }
        if (!validateRootCert(list)) {
            AppLogger.i(TAG, "verifyCertificate, ");
            isVerified = false;
        }
        AppLogger.i(TAG, "verifyCertificate, Certificate chain is verified.");
        return isVerified;
    }
}
