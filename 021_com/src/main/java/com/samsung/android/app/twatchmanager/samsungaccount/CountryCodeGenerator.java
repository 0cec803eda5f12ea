/*
 * Asks the account token service for an access token with the additional "cc" field and hands the
 * country code to one ISACountryCodeCallback. requestCountryCodeData stores the callback. When the
 * device check passes and an account is signed in, it arms a 3-second timeout on the main looper
 * and starts the token request; otherwise it answers "NONE" at once. handleTokenResult cancels the
 * timeout and reports the country code, or "FAIL" on failure. mTimeout is shared by the timeout
 * runnable and handleTokenResult, so a token result arriving after the timeout has already
 * reported "FAIL" is ignored.
 */
package com.samsung.android.app.twatchmanager.samsungaccount;

import com.samsung.android.app.twatchmanager.log.AppLogger;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.samsung.android.app.global.utils.PlatformUtils;


public class CountryCodeGenerator {
    private static final String TAG = "[SA][Update]CountryCodeGenerator";

    /**
     * Callback for the current request; each request replaces it and release clears it.
     */
    private ISACountryCodeCallback mResponseCallback = null;
    private Handler mTimeoutHandler = null;
    /**
     * Set by the timeout runnable and read by handleTokenResult; once true, token results are
     * ignored until the next request resets it.
     */
    private volatile boolean mTimeout = false;

    public interface ISACountryCodeCallback {
        void onReceived(String countryCode);
    }

    private final SATokenService.ICallback callback = new SATokenService.ICallback() {
        @Override
        public void onReceivedAccessToken(boolean isSuccess, Bundle bundle) {
            handleTokenResult(isSuccess, bundle);
        }
    };

    /**
     * Built once with the "cc" extra, so every requestAccessToken call asks for the country code.
     */
    private final SATokenService saTokenService = new SATokenService(callback, new String[]{"cc"});


    /**
     * INSTANCE is created by class initialization on the first getInstance call.
     */
    public static class LazyHolder {
        private static final CountryCodeGenerator INSTANCE = new CountryCodeGenerator();
    }

    public static CountryCodeGenerator getInstance() {
        return LazyHolder.INSTANCE;
    }

    private CountryCodeGenerator() {
    }

    /**
     * Removes the pending timeout first so the timeout runnable cannot report "FAIL" as well as
     * the real result.
     */
    private void handleTokenResult(boolean isSuccess, Bundle bundle) {
        if (mTimeoutHandler != null) {
            mTimeoutHandler.removeCallbacksAndMessages(null);
        }
        AppLogger.d(TAG, "onReceiveAccessToken() starts ... isSuccess : " + isSuccess +
                " mTimeout : " + mTimeout);

        if (!mTimeout) {
            String error = bundle.getString("error_code");
            String cc = bundle.getString("cc");
            // A failed result reports "FAIL" even if the bundle holds a "cc" value.
            if (!isSuccess) {
                cc = "FAIL";
            }
            AppLogger.d(TAG, "onReceiveAccessToken() result ..."
                    + " cc : " + cc
                    + " error : " + error
                    + " mResponseCallback : " + mResponseCallback);
            if (mResponseCallback != null) {
                mResponseCallback.onReceived(cc);
            }
            // The callback stays registered only after a failure whose error_code is exactly
            // "SAC_0501". Any success, or any other failure, releases it.
            if (isSuccess || !"SAC_0501".equals(error)) {
                release();
            }
        }
    }

    /**
     * Cancels any pending timeout and drops the handler and callback, so later results reach no
     * callback.
     */
    public void release() {
        if (mTimeoutHandler != null) {
            mTimeoutHandler.removeCallbacksAndMessages(null);
            mTimeoutHandler = null;
        }
        mResponseCallback = null;
    }

    public void requestCountryCodeData(Context context, ISACountryCodeCallback callback) {
        mResponseCallback = callback;
        boolean isSamsungDevice = PlatformUtils.isSamsungDevice();
        AppLogger.logFlag("requestCountryCodeData() only used to the samsung device : ", TAG, isSamsungDevice);
        if (isSamsungDevice) {
            if (SALoginHelper.isSignedIn(context)) {
                // Reset so that a timeout from an earlier request does not suppress this request's
                // result.
                mTimeout = false;
                // The handler is created lazily on the main looper and reused across requests
                // until release.
                if (mTimeoutHandler == null) {
                    mTimeoutHandler = new Handler(Looper.getMainLooper());
                }
                // Report failure when no token result arrives in time
                mTimeoutHandler.postDelayed(() -> {
                    AppLogger.d(TAG, "requestCountryCodeData() time-out happens ...");
                    mTimeout = true;
                    mResponseCallback.onReceived("FAIL");
                }, 3_000);

                Bundle bundle = new Bundle();
                String[] additional = {"cc"};
                bundle.putStringArray("additional", additional);
                saTokenService.requestAccessToken(true);
            } else {
                // Not signed in: reports "NONE" without contacting the token service or arming a
                // timeout.
                mResponseCallback.onReceived("NONE");
            }
        } else {
            mResponseCallback.onReceived("NONE");
        }
    }
}
