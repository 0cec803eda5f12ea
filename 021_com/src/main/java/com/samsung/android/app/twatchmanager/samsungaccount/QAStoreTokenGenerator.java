/*
 * Gets account token data (access token, user id, refresh token, auth server URL) and caches it in
 * the "SA_PREF_DATA" shared preferences. requestSATokenData may start a login through
 * SALoginHelper, while requestSATokenDataOnBackground never shows login UI. Both store the
 * callback and expired flag, and they answer from the cache when it holds a token that is not
 * marked expired. Token service results pass through handleTokenResult, which persists successful
 * data before forwarding it. Login results pass through handleLoginResult, which on devices
 * passing PlatformUtils.isSamsungDevice chains into a token request. When the test marker folder
 * exists, the expired path is forced and one stored token is overwritten.
 */
package com.samsung.android.app.twatchmanager.samsungaccount;

import com.samsung.android.app.twatchmanager.log.AppLogger;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;

import com.samsung.android.app.global.GlobalData;
import com.samsung.android.app.global.utils.PlatformUtils;
import com.samsung.android.app.twatchmanager.util.FileUtils;

import java.io.File;


public class QAStoreTokenGenerator {
    private static final String TAG = "[SA][Update]QAStoreTokenGenerator";

    /**
     * Set by each request method and read by tokenProcessAfterSignIn to decide whether the cache
     * may be used.
     */
    private boolean isTokenExpired = false;
    /**
     * Counts expired-token requests made through requestSATokenData; at 3, further expired
     * requests return without calling the callback.
     */
    private int requestCounter = 0;

    public interface ISATokenResponseCallback {
        void onReceivedTokenData(boolean isSuccess, Bundle tokenData);
    }

    /**
     * Callback for the latest request; each request method replaces it and release clears it.
     */
    private ISATokenResponseCallback mResponseCallback = null;

    private final SATokenService.ICallback tokenServiceCallback = new SATokenService.ICallback() {
        @Override
        public void onReceivedAccessToken(boolean isSuccess, Bundle bundle) {
            handleTokenResult(isSuccess, bundle);
        }
    };

    /**
     * Built once asking for the three extra fields that tokenBundleToPref stores alongside the
     * access token.
     */
    private final SATokenService saTokenService = new SATokenService(
            tokenServiceCallback, new String[]{"user_id", "auth_server_url", "refresh_token"});


    private final SALoginHelper.ISALoginResultCallback mLoginCallback =
            new SALoginHelper.ISALoginResultCallback() {
                @Override
                public void onSALoginResult(boolean isSuccess, Bundle bundle) {
                    handleLoginResult(isSuccess, bundle);
                }
            };


    public static class LazyHolder {
        private static final QAStoreTokenGenerator INSTANCE = new QAStoreTokenGenerator();
    }

    public static QAStoreTokenGenerator getInstance() {
        return LazyHolder.INSTANCE;
    }

    private QAStoreTokenGenerator() {
    }

    /**
     * True when PlatformUtils finds the "sa_token_expired.test" folder; this forces requests down
     * the expired path.
     */
    public static boolean isSATokenExpiredTest() {
        return PlatformUtils.folderExistsInRootPath("sa_token_expired.test");
    }

    /**
     * Data is persisted before the callback runs, so getTokenFromPref already returns the new
     * token inside the callback, because apply updates the in-memory preferences immediately.
     */
    private void handleTokenResult(boolean isSuccess, Bundle tokenData) {
        if (isSuccess) {
            tokenBundleToPref(tokenData);
        }
        if (mResponseCallback != null) {
            mResponseCallback.onReceivedTokenData(isSuccess, tokenData);
        }
    }

    /**
     * On Samsung-check devices, a login does not carry the token, so a token request follows with
     * false. On other devices, the login bundle is forwarded as the token data. A failed login
     * reports false with a null bundle.
     */
    private void handleLoginResult(boolean isSuccess, Bundle tokenData) {
        AppLogger.logFlag("isSuccess : ", TAG, "onSALoginResult", isSuccess);
        if (isSuccess) {
            if (PlatformUtils.isSamsungDevice()) {
                saTokenService.requestAccessToken(false);
            } else if (mResponseCallback != null) {
                mResponseCallback.onReceivedTokenData(true, tokenData);
            }
        } else if (mResponseCallback != null) {
            mResponseCallback.onReceivedTokenData(false, null);
        }
    }

    /**
     * Overwrites all four keys, storing "" for any key missing from the bundle. When the test
     * marker exists, the marker is deleted first so only this one save is affected, and the
     * caller's bundle is modified in place.
     */
    public static void tokenBundleToPref(Bundle bundle) {
        boolean isTokenExpiredTest = isSATokenExpiredTest();
        AppLogger.d(TAG, "tokenBundleToPref() starts ... isTokenExpiredTest : "
                + isTokenExpiredTest);
        if (isTokenExpiredTest) {
            // Remove the test marker and store an invalid token to simulate expiry
            FileUtils.deleteDirectory(
                    Environment.getExternalStorageDirectory().getAbsolutePath() +
                            File.separator + "sa_token_expired.test");
            bundle.putString("access_token", "0000");
        }
        SharedPreferences pref = GlobalData.appContext.getSharedPreferences
                ("SA_PREF_DATA", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("access_token", bundle.getString("access_token", ""));
        editor.putString("user_id", bundle.getString("user_id", ""));
        editor.putString("refresh_token", bundle.getString("refresh_token", ""));
        editor.putString("auth_server_url", bundle.getString("auth_server_url", ""));
        // apply writes to disk asynchronously but updates the in-memory values at once.
        editor.apply();
    }

    /**
     * Reverse of tokenBundleToPref; keys never stored come back as "".
     */
    public static Bundle tokenPrefToBundle() {
        Bundle bundle = new Bundle();
        SharedPreferences pref = GlobalData.appContext.getSharedPreferences
                ("SA_PREF_DATA", Context.MODE_PRIVATE);
        bundle.putString("access_token", pref.getString("access_token", ""));
        bundle.putString("user_id", pref.getString("user_id", ""));
        bundle.putString("refresh_token", pref.getString("refresh_token", ""));
        bundle.putString("auth_server_url", pref.getString("auth_server_url", ""));
        return bundle;
    }

    /**
     * Decides whether the cached token can be returned or a new one must be fetched, by token
     * service or by login depending on the device check.
     */
    private void tokenProcessAfterSignIn(Activity activity) {
        boolean hasToken = !TextUtils.isEmpty(GlobalData.appContext.getSharedPreferences
                ("SA_PREF_DATA", Context.MODE_PRIVATE).getString("access_token", ""));
        AppLogger.d(TAG, "tokenProcessAfterSignIn() starts..."
                + "mIsTokenExpired : " + isTokenExpired
                + " hasToken : " + hasToken);

        // Example: isTokenExpired false and a stored access_token of "abc" give the cached bundle
        // to the callback without any service call.
        if (isTokenExpired || !hasToken) {
            boolean isSamsungDevice = PlatformUtils.isSamsungDevice();
            AppLogger.d(TAG, "tokenProcessAfterSignIn() request token to SAClient/WebView"
                    + " isSamsungDevice : " + isSamsungDevice);
            if (isSamsungDevice) {
                // The expired flag is passed through, so the service can tell a refresh from a
                // first request.
                saTokenService.requestAccessToken(isTokenExpired);
            } else {
                SALoginHelper.getInstance().requestSALogin(activity, mLoginCallback);
            }
        } else {
            Bundle bundle = tokenPrefToBundle();
            mResponseCallback.onReceivedTokenData(true, bundle);
        }
    }

    public String getAuthAPIUrl() {
        SharedPreferences pref = GlobalData.appContext.getSharedPreferences
                ("SA_PREF_DATA", Context.MODE_PRIVATE);
        return pref.getString("auth_server_url", "");
    }

    public String getTokenFromPref() {
        SharedPreferences pref = GlobalData.appContext.getSharedPreferences
                ("SA_PREF_DATA", Context.MODE_PRIVATE);
        return pref.getString("access_token", "");
    }

    /**
     * Releases the token service and drops the callback, so results already in flight reach no
     * caller.
     */
    public void release() {
        saTokenService.release();
        mResponseCallback = null;
    }

    /**
     * Foreground entry point: the retry limit applies, and a login is started when no account is
     * signed in.
     */
    public void requestSATokenData(Activity activity, boolean tokenExpired,
                                   ISATokenResponseCallback callback) {
        mResponseCallback = callback;
        boolean isTokenExpiredTest = isSATokenExpiredTest();
        // The test marker counts as an expired token even when the caller passed false.
        isTokenExpired = tokenExpired || isTokenExpiredTest;
        boolean isSignedIn = SALoginHelper.isSignedIn(activity);
        AppLogger.i(TAG, "requestSATokenData", "starts..."
                + " isSignedIn : " + isSignedIn
                + " isTokenExpiredTest : " + isTokenExpiredTest
                + " tokenExpired : " + tokenExpired);

        // Expired-token requests are retried at most three times
        if (isTokenExpired) {
            // Example: after three expired requests the counter is 3, so a fourth returns here and
            // its callback is never invoked.
            if (requestCounter == 3) {
                AppLogger.i(TAG, "requestSATokenData", "mRequestCounter : (" +
                        requestCounter + "/3)");
                return;
            }
            AppLogger.d(TAG, "requestSATokenData() mRequestCounter : (" +
                    requestCounter + "/3)");
            requestCounter++;
        }

        if (isSignedIn) {
            tokenProcessAfterSignIn(activity);
        } else {
            // handleLoginResult continues the flow after the login finishes.
            SALoginHelper.getInstance().requestSALogin(activity, mLoginCallback);
        }
    }

    /**
     * Background entry point: it has no retry counting and no login UI. When the token is missing
     * or expired and the device check fails, it ends without a callback.
     */
    public void requestSATokenDataOnBackground(Context context, boolean tokenExpired,
                                               ISATokenResponseCallback callback) {
        mResponseCallback = callback;
        boolean isTokenExpiredTest = isSATokenExpiredTest();
        isTokenExpired = tokenExpired || isTokenExpiredTest;
        boolean hasToken = !TextUtils.isEmpty(context.getSharedPreferences
                ("SA_PREF_DATA", Context.MODE_PRIVATE).getString("access_token", ""));
        AppLogger.i(TAG, "requestSATokenDataOnBackground", "starts..."
                + "mIsTokenExpired : " + isTokenExpired
                + " hasToken : " + hasToken);

        if (isTokenExpired || !hasToken) {
            boolean isSamsungDevice = PlatformUtils.isSamsungDevice();
            AppLogger.logFlag("request token to SAClient/WebView isSamsungDevice : ", TAG,
                    "requestSATokenDataOnBackground", isSamsungDevice);

            if (isSamsungDevice) {
                saTokenService.requestAccessToken(tokenExpired);
            }
        } else {
            // Valid cached token: answered synchronously from preferences.
            Bundle bundle = tokenPrefToBundle();
            mResponseCallback.onReceivedTokenData(true, bundle);
        }
    }

}
