/*
 * Gets an SA access token for the app and caches it, with user_id, refresh_token and
 * auth_server_url, in the SA_PREF_DATA shared preferences. A request first checks sign-in and
 * whether the cached token is present and not flagged as expired. If the cache cannot be used and
 * PlatformUtils.isSamsungDevice() is true, the SA service is bound, onServiceConnected sends the
 * token request, and SACallback stores the answer, reports it and unbinds. On other devices
 * SALoginHelper performs the login and mLoginCallback relays its bundle. The singleton's fields
 * carry state across these asynchronous steps, so each new request replaces the response callback
 * of any request still pending.
 */
package com.samsung.android.app.twatchmanager.samsungaccount;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.samsung.android.app.twatchmanager.TWatchManagerApplication;
import com.samsung.android.app.twatchmanager.util.FileUtils;
import com.samsung.android.app.twatchmanager.util.PlatformUtils;

import java.io.File;

import n4.SALog;

public class SATokenHelper{
    private static final String TAG = "[SA][Update]" + SATokenHelper.class.getSimpleName();

    private static final String SAMSUNG_ACCOUNT_REQUEST = "com.msc.action.samsungaccount.REQUEST_SERVICE";
    private static final String SAMSUNG_ACCOUNT_PACKAGE = "com.osp.app.signin";
    private static final String SAMSUNG_ACCOUNT_CLASS_NAME = "com.msc.sa.service.RequestService";

    /**
     * Set in onServiceConnected and cleared on disconnect or unbindService; volatile so that a
     * value written from the connection callbacks is seen by whichever thread later calls
     * isServiceBound.
     */
    private volatile com.msc.sa.aidl.b_2 mISaService = null;
    private volatile SACallback mSACallback;
    /**
     * Recomputed by each request method from the caller's error flag and the test folder; when
     * true, requestTokenToSAClient attaches the cached token as expired_access_token and
     * requestSATokenData counts the attempt.
     */
    private boolean mIsTokenExpired = false;
    /**
     * Result of the service's x call, passed to n for the token request and to k on release; if
     * both attempts throw, it keeps whatever value it held before.
     */
    private String mRegistrationCode = null;
    /**
     * Counts expired-token attempts made through requestSATokenData; reset to 0 by a successful
     * token or by a successful login when isSamsungDevice() is false.
     */
    private int mRequestCounter = 0;

    /**
     * Receiver for the latest request only; both request methods overwrite it before doing
     * anything else.
     */
    private ISATokenResponseCallback mResponseCallback = null;

    /**
     *-------------------------------------------------------------------------------------
     * Singleton pattern
     *-------------------------------------------------------------------------------------
     * */
    private SATokenHelper() {}
    public static SATokenHelper getInstance() {
        return LazyHolder.INSTANCE;
    }

    /**
     * Holder idiom: INSTANCE is created when LazyHolder is first initialized, which the JVM does
     * once even when the first calls to getInstance are concurrent.
     */
    public static class LazyHolder {
        private static final SATokenHelper INSTANCE = new SATokenHelper();

        private LazyHolder() {}
    }

    /**
     * Test switch: true while the folder checked by PlatformUtils.folderExistsInRootPath exists,
     * which forces the expired-token path in both request methods.
     */
    public static boolean isSATokenExpiredTest() {
        boolean isTokenExpiredTest = PlatformUtils.folderExistsInRootPath("sa_token_expired.test");
        return isTokenExpiredTest;
    }

    /**
     * Uses the current mSACallback and service handle, so it only gets a code after
     * onServiceConnected has set both.
     */
    private void setRegistrationCode() {
        try {
            mRegistrationCode = mISaService.x("SA_CLIENT_ID_PLACEHOLDER", "USING_CLIENT_PACKAGE_INFORMATION",
                    "com.samsung.android.app.watchmanager", mSACallback);
        } catch (RuntimeException | RemoteException e) {
            e.printStackTrace();
        }

        /* Retry once when no registration code was returned. */
        if (mRegistrationCode == null) {
            try {
                mRegistrationCode = mISaService.x("SA_CLIENT_ID_PLACEHOLDER", "USING_CLIENT_PACKAGE_INFORMATION",
                        "com.samsung.android.app.watchmanager", mSACallback);
            } catch (RuntimeException | RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Writes the four token keys, storing an empty string for any key the bundle lacks; apply()
     * writes to disk asynchronously but updates the in-memory preferences at once, so readers in
     * the same process see the new values immediately.
     */
    public static void tokenBundleToPref(Bundle bundle) {
        boolean isTokenExpiredTest = SATokenHelper.isSATokenExpiredTest();
        SALog.i(TAG,"tokenBundleToPref() starts ... " + "isTokenExpiredTest : " + isTokenExpiredTest);

        if (isTokenExpiredTest) {
            // Deleting the marker makes the forced expiry apply to a single save, and the access
            // token is overwritten with a fixed value before it is stored.
            String expiredTokenTest = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "sa_token_expired.test";
            FileUtils.deleteDirectory(expiredTokenTest);
            bundle.putString("access_token", "0000");
        }

        SharedPreferences.Editor editor = TWatchManagerApplication.getAppContext().getSharedPreferences(
                "SA_PREF_DATA", Context.MODE_PRIVATE).edit();
        editor.putString("access_token", bundle.getString("access_token", ""));
        editor.putString("user_id", bundle.getString("user_id", ""));
        editor.putString("refresh_token", bundle.getString("refresh_token", ""));
        editor.putString("auth_server_url", bundle.getString("auth_server_url", ""));

        editor.apply();
    }

    /**
     * Reverse of tokenBundleToPref: a new bundle with the same four keys, holding empty strings
     * when nothing has been cached.
     */
    public static Bundle tokenPrefToBundle() {
        Bundle bundle = new Bundle();

        SharedPreferences preferences = TWatchManagerApplication.getAppContext().getSharedPreferences(
                "SA_PREF_DATA", Context.MODE_PRIVATE);
        bundle.putString("access_token", preferences.getString("access_token", ""));
        bundle.putString("user_id", preferences.getString("user_id", ""));
        bundle.putString("refresh_token", preferences.getString("refresh_token", ""));
        bundle.putString("auth_server_url", preferences.getString("auth_server_url", ""));

        return bundle;
    }

    /**
     * Called only from requestSATokenData after sign-in is confirmed. It answers at once from the
     * cache when a token exists and the expired flag is clear; otherwise it asks the SA service or
     * starts a login.
     */
    private void tokenProcessAfterSignIn(final Activity activity) {
        boolean hasToken = !TextUtils.isEmpty(TWatchManagerApplication.getAppContext().getSharedPreferences(
                "SA_PREF_DATA", Context.MODE_PRIVATE).getString("access_token", ""));
        SALog.d(TAG,"tokenProcessAfterSignIn() starts..." + "mIsTokenExpired : " + mIsTokenExpired + " hasToken : " + hasToken);

        if (!mIsTokenExpired && hasToken) {
            Bundle tokenBundle = tokenPrefToBundle();
            mResponseCallback.onReceivedTokenData(true, tokenBundle);
        }
        else {
            boolean isSamsungDevice = PlatformUtils.isSamsungDevice();
            SALog.d(TAG,"tokenProcessAfterSignIn() request token to SAClient/WebView isSamsungDevice : " + isSamsungDevice);

            if (isSamsungDevice) {
                // When already bound, the request goes out now; otherwise the request is sent from
                // onServiceConnected once the bind completes.
                if (isServiceBound()) {
                    requestTokenToSAClient();
                } else {
                    bindSAService();
                }
            } else {
                SALoginHelper.getInstance().requestSALogin(activity, mLoginCallback);
            }
        }
    }

    /* Create a connection between client app and SA service */
    ServiceConnection mServiceConnection = new ServiceConnection() {
        // Stores the handle returned by a_2.z, creates a fresh SACallback and sends the token
        // request right away, so every completed bind leads to one request.
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            SALog.i(TAG, "mServiceConnection.onServiceConnected() SA service is bound...");
            mISaService = com.msc.sa.aidl.b_2.a_2.z(service);
            mSACallback = new SACallback();
            requestTokenToSAClient();
        }

        // Clearing both fields makes isServiceBound return false, so the next request binds again.
        @Override
        public void onServiceDisconnected(ComponentName className) {
            SALog.i(TAG, "mServiceConnection.onServiceDisconnected() SA service is unbound...");
            mISaService = null;
            mSACallback = null;
        }
    };

    /**
     * An explicit intent names the service package and class; BIND_AUTO_CREATE lets the system
     * create the service for the bind.
     */
    public void bindSAService() {
        Intent saBindService = new Intent(SAMSUNG_ACCOUNT_REQUEST);
        saBindService.setClassName(SAMSUNG_ACCOUNT_PACKAGE, SAMSUNG_ACCOUNT_CLASS_NAME);
        TWatchManagerApplication.getAppContext().bindService(saBindService, mServiceConnection, Context.BIND_AUTO_CREATE);
    }

    public String getAuthAPIUrl() {
        SharedPreferences preferences = TWatchManagerApplication.getAppContext().getSharedPreferences(
                "SA_PREF_DATA", Context.MODE_PRIVATE);

        return preferences.getString("auth_server_url", "");
    }

    /**
     * Returns an empty string when no token has been cached.
     */
    public String getTokenFromPref() {
        SharedPreferences preferences = TWatchManagerApplication.getAppContext().getSharedPreferences(
                "SA_PREF_DATA", Context.MODE_PRIVATE);

        return preferences.getString("access_token", "");
    }

    /**
     * Both fields are set together on connect and cleared together, so the binding counts as
     * usable only when both are present.
     */
    public boolean isServiceBound() {
        boolean result = mISaService != null && mSACallback != null;
        SALog.i(TAG, "isServiceBound() isBound : " + result);
        return result;
    }

    public void releaseSACallback() {
        // k is called only when there is both a handle and a registration code; exceptions are
        // printed and ignored.
        if (mISaService != null && mRegistrationCode != null) {
            try {
                mISaService.k(mRegistrationCode);
            } catch (RuntimeException | RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Requests SA token data, signing in first when needed.
     */
    public void requestSATokenData(final Activity activity, boolean isExpiredTokenError, final ISATokenResponseCallback responseCallback) {
        mResponseCallback = responseCallback;
        boolean isTokenExpiredTest = isSATokenExpiredTest();
        // Example: a caller passing false after an earlier expired call clears the flag, unless
        // the test folder exists.
        mIsTokenExpired = isExpiredTokenError || isTokenExpiredTest;

        boolean isSignedIn = SALoginHelper.isSignedIn(activity);
        SALog.d(TAG,"requestSATokenData() starts... isSignedIn : " + isSignedIn + " isTokenExpiredTest : " + isTokenExpiredTest + " tokenExpired : " + isExpiredTokenError);

        // Expired-token attempts are capped: at counts 0, 1 and 2 the request proceeds and the
        // count increments; at 3 the method returns before any login or token request, until a
        // success resets the count. Example: three expired errors in a row raise it to 3, and the
        // fourth returns early.
        if (mIsTokenExpired) {
            if (mRequestCounter == 3) {
                SALog.d(TAG,"requestSATokenData() mRequestCounter : " + "(" + mRequestCounter + "/3)");
                return;
            }

            SALog.d(TAG,"requestSATokenData() mRequestCounter : " + "(" + mRequestCounter + "/3)");
            mRequestCounter++;
        }

        if (isSignedIn) {
            tokenProcessAfterSignIn(activity);
        } else {
            SALoginHelper.getInstance().requestSALogin(activity, mLoginCallback);
        }
    }

    /**
     * Same cache check as tokenProcessAfterSignIn but without an Activity: sign-in and the retry
     * counter are not checked, and when isSamsungDevice() is false and the cache cannot be used,
     * no login starts and no callback is made.
     */
    public void requestSATokenDataOnBackground(Context context, boolean isExpiredTokenError, final ISATokenResponseCallback responseCallback) {
        mResponseCallback = responseCallback;
        boolean isTokenExpiredTest = SATokenHelper.isSATokenExpiredTest();
        mIsTokenExpired = isExpiredTokenError || isTokenExpiredTest;
        boolean hasToken = !TextUtils.isEmpty(context.getSharedPreferences(
                "SA_PREF_DATA", Context.MODE_PRIVATE).getString("access_token", ""));
        SALog.d(TAG,"requestSATokenDataOnBackground() starts..." + "mIsTokenExpired : " + mIsTokenExpired + " hasToken : " + hasToken);

        if (!mIsTokenExpired && hasToken) {
            Bundle tokenBundle = tokenPrefToBundle();
            mResponseCallback.onReceivedTokenData(true, tokenBundle);
        }
        else {
            boolean isSamsungDevice = PlatformUtils.isSamsungDevice();
            SALog.d(TAG,"requestSATokenDataOnBackground() request token to SAClient/WebView isSamsungDevice : " + isSamsungDevice);

            if (isSamsungDevice) {
                if (isServiceBound()) {
                    requestTokenToSAClient();
                } else {
                    bindSAService();
                }
            }
        }
    }

    /**
     * Builds the request bundle, listing user_id, auth_server_url and refresh_token under
     * additional and sending the cached token as expired_access_token when the expired flag is
     * set. It then gets a registration code and passes both to n with 0 as its first argument. The
     * answer comes through the callback given to x, and n's boolean result is only logged.
     */
    public void requestTokenToSAClient() {
        Bundle tokenBundle = new Bundle();
        tokenBundle.putStringArray("additional", new String[]{"user_id", "auth_server_url", "refresh_token"});
        if (mIsTokenExpired) {
            String expiredToken = TWatchManagerApplication.getAppContext().getSharedPreferences(
                    "SA_PREF_DATA", Context.MODE_PRIVATE).getString("access_token", "");
            SALog.i(TAG,"checkExpiredToken() add expired token to get a refresh one");

            boolean hasToken = !TextUtils.isEmpty(expiredToken);
            // An empty cache sends no expired_access_token, so the request goes out without it.
            if (hasToken) {
                tokenBundle.putString("expired_access_token", expiredToken);
            }
        }
        tokenBundle.putString("scope", "galaxystore.openapi");

        setRegistrationCode();

        boolean requestResult = false;

        try {
            requestResult = mISaService.n(0, mRegistrationCode, tokenBundle);
        } catch (RuntimeException | RemoteException e) {
            e.printStackTrace();
        }

        SALog.d(TAG,"requestTokenToSAClient() requestResult : " + requestResult);
    }

    /**
     * Clears the fields here because the system does not call onServiceDisconnected for a
     * deliberate unbind.
     */
    public void unbindService() {
        /* Destroy the connection between the client app and the Samsung account service */
        TWatchManagerApplication.getAppContext().unbindService(mServiceConnection);
        mISaService = null;
        mSACallback = null;
    }

    /**
     * isSuccess is false with a null bundle when the login fails.
     */
    public interface ISATokenResponseCallback {
        void onReceivedTokenData(boolean isSuccess, Bundle tokenBundle);
    }

    /**
     * After a successful login, a device where isSamsungDevice() is true still fetches the token
     * through the SA service; other devices take the login bundle as the token data directly and
     * reset the retry counter.
     */
    private final SALoginHelper.ISALoginResultCallback mLoginCallback = new SALoginHelper.ISALoginResultCallback() {
        @Override
        public void onSALoginResult(boolean isSuccess, Bundle tokenBundle) {
            SALog.d(TAG,"onSALoginResult() isSuccess : " + isSuccess);

            if (isSuccess) {
                boolean isSamsungDevice = PlatformUtils.isSamsungDevice();
                if (isSamsungDevice) {
                    if (isServiceBound()) {
                        requestTokenToSAClient();
                    } else {
                        bindSAService();
                    }
                } else {
                    mRequestCounter = 0;
                    mResponseCallback.onReceivedTokenData(true, tokenBundle);
                }
            }
            else {
                mResponseCallback.onReceivedTokenData(false, null);
            }
        }
    };

    /**
     * Receives results from the SA service; only onReceiveAccessToken acts, and the other
     * overrides do nothing.
     */
    public class SACallback extends com.msc.sa.aidl.a_2.a_3 {

        private SACallback() {}

        @Override
        public void onReceiveAccessToken(int i, boolean isSuccess, Bundle bundle) {
            SALog.i(TAG,"onReceiveAccessToken() starts ... isSuccess : " + isSuccess);
            String errorStr = bundle.getString("error_code");

            if (isSuccess) {
                SATokenHelper.tokenBundleToPref(bundle);
                mRequestCounter = 0;
            }

            if (mResponseCallback != null) {
                mResponseCallback.onReceivedTokenData(isSuccess, bundle);
            }

            if (!isSuccess) {
                if (!"SAC_0501".equals(errorStr)) {
                    releaseSACallback();
                    unbindService();
                }
                return;
            }

            releaseSACallback();
            unbindService();
        }

        @Override
        public void onReceiveSCloudAccessToken(int i, boolean b, Bundle bundle) {

        }

        @Override
        public void onReceiveAuthCode(int i, boolean b, Bundle bundle) {

        }

        @Override
        public void onReceivePasswordConfirmation(int i, boolean b, Bundle bundle) {

        }

        @Override
        public void onReceiveChecklistValidation(int i, boolean b, Bundle bundle) {

        }

        @Override
        public void onReceiveDisclaimerAgreement(int i, boolean b, Bundle bundle) {

        }
    }
}
