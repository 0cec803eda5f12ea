/*
 * Fetches the user's country code from the Samsung account service through a process-wide
 * singleton. requestCountryCodeData answers "NONE" at once on non-Samsung devices or when no one
 * is signed in. Otherwise it arms a 3-second main-thread timeout that reports "FAIL", then either
 * sends the token request directly or binds the service and sends it from onServiceConnected. The
 * request asks for "cc" alongside the access token, and SACallback forwards that value to the
 * caller. Once an answer is delivered, release cancels the timeout, unbinds and clears the service
 * fields. The timeout flag, service stub and callback are shared between the main thread and
 * binder callbacks.
 */
package com.samsung.android.app.twatchmanager.samsungaccount;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;

import com.samsung.android.app.twatchmanager.TWatchManagerApplication;
import com.samsung.android.app.twatchmanager.util.PlatformUtils;

import n4.Logger;

/**
 * SACountryCodeHelper is helper class to request access token containing country code info to the samsung account.
 */
public class SACountryCodeHelper {
    private static final String TAG = "[SA][Update]" + SACountryCodeHelper.class.getSimpleName();
    private static final String SAMSUNG_ACCOUNT_PACKAGE = "com.osp.app.signin";
    private static final String SAMSUNG_ACCOUNT_CLASS_NAME = "com.msc.sa.service.RequestService";
    private static final String SAMSUNG_ACCOUNT_REQUEST = "com.msc.action.samsungaccount.REQUEST_SERVICE";
    /**
     * Delay in milliseconds for postDelayed, so the caller hears "FAIL" after 3 seconds without a
     * response.
     */
    private static final int REQUEST_INFO_TIMEOUT = 3000;

    /**
     * Volatile because the service connection and binder callbacks write these fields while
     * request code reads them.
     */
    private volatile com.msc.sa.aidl.b_2 mISaService = null;
    private volatile SACallback mSACallback = null;
    private String mRegistrationCode = null;
    private ISACountryCodeCallback mResponseCallback = null;
    private Handler mTimeoutHandler = null;
    /**
     * Set only by the timeout runnable; while true, SACallback ignores late responses.
     */
    private volatile boolean mTimeout = false;

    private SACountryCodeHelper() {
    }

    /**
     * The instance is created on first call, when LazyHolder is initialised.
     */
    public static SACountryCodeHelper getInstance() {
        return LazyHolder.INSTANCE;
    }

    public static class LazyHolder {
        private static final SACountryCodeHelper INSTANCE = new SACountryCodeHelper();

        private LazyHolder() {
        }
    }

    /**
     * On connect the stub and a fresh SACallback are stored before the request is sent, because
     * requestTokenToSAClient uses both.
     */
    ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            Logger.d(TAG, "mServiceConnection.onServiceConnected() SA service is bound...");
            /**
             * This is called when the connection with the service has been
             * established, giving us the object we can use to
             * interact with the service. We are communicating with our
             * service through an IDL interface, so get a client-side
             * representation of that from the raw service object.
             */
            mISaService = com.msc.sa.aidl.b_2.a_2.z(service);
            mSACallback = new SACallback();
            requestTokenToSAClient();
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            Logger.d(TAG, "mServiceConnection.onServiceDisconnected() SA service is unbound...");
            /**
             * This is called when the connection with the service has been
             * unexpectedly disconnected -- that is, its process crashed.
             */
            mISaService = null;
            mSACallback = null;
        }
    };

    /**
     * Makes at most two attempts, the second only if the first returned null or threw; if both
     * fail, mRegistrationCode stays null and is still passed on by the caller.
     */
    private void setRegistrationCode() {
        try {
            this.mRegistrationCode = this.mISaService.x("SA_CLIENT_ID_PLACEHOLDER"
                    , "USING_CLIENT_PACKAGE_INFORMATION", "com.samsung.android.app.watchmanager", this.mSACallback);
        } catch (RuntimeException | RemoteException e) {
            e.printStackTrace();
        }
        if (this.mRegistrationCode == null) {
            try {
                this.mRegistrationCode = this.mISaService.x("SA_CLIENT_ID_PLACEHOLDER"
                        , "USING_CLIENT_PACKAGE_INFORMATION", "com.samsung.android.app.watchmanager", this.mSACallback);
            } catch (RuntimeException | RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Targets the account service by explicit package and class; BIND_AUTO_CREATE starts it if it
     * is not running.
     */
    public void bindSAService() {
        Intent intent = new Intent(SAMSUNG_ACCOUNT_REQUEST);
        intent.setClassName(SAMSUNG_ACCOUNT_PACKAGE, SAMSUNG_ACCOUNT_CLASS_NAME);
        TWatchManagerApplication.getAppContext().bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Both the stub and the callback must be present, since the request needs the stub and
     * registration needs the callback.
     */
    public boolean isServiceBound() {
        boolean isBound = (mISaService != null && mSACallback != null);
        Logger.d(TAG, "isServiceBound() isBound : " + isBound);
        return isBound;
    }

    /**
     * The pending timeout is removed first, so a "FAIL" cannot reach the caller after a completed
     * request.
     */
    public void release() {
        if (this.mTimeoutHandler != null) {
            this.mTimeoutHandler.removeCallbacksAndMessages(null);
            this.mTimeoutHandler = null;
        }
        unbindService();
        releaseSACallback();
    }

    public void releaseSACallback() {
        // The stored registration code is passed to k only when both it and the stub exist; the
        // stub and callback are cleared either way.
        if (this.mISaService != null && this.mRegistrationCode != null) {
            try {
                this.mISaService.k(this.mRegistrationCode);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        this.mISaService = null;
        this.mSACallback = null;
    }

    public void requestCountryCodeData(Context context, ISACountryCodeCallback callback) {
        // Stored before the early exit so the "NONE" answer and later responses reach the same
        // callback.
        mResponseCallback = callback;

        boolean onlySamsungDevice = PlatformUtils.isSamsungDevice();
        Logger.i(TAG, "requestCountryCodeData() only used to the samsung device : "
                + onlySamsungDevice);
        // In this early path no timeout is armed and no service is bound.
        if (!onlySamsungDevice || !SALoginHelper.isSignedIn(context)) {
            mResponseCallback.onReceived("NONE");
            return;
        }

        // Reset for each request so a timeout from an earlier request cannot suppress this
        // response.
        mTimeout = false;
        if (mTimeoutHandler == null) {
            mTimeoutHandler = new Handler(Looper.getMainLooper());
        }
        // Posted on the main looper; it fires unless SACallback or release removes it first.
        mTimeoutHandler.postDelayed((() -> {
            Logger.i(TAG, "requestCountryCodeData() time-out happens ...");
            mTimeout = true;
            mResponseCallback.onReceived("FAIL");
        }), REQUEST_INFO_TIMEOUT);

        // When not yet bound, the request is sent later from onServiceConnected instead.
        if (isServiceBound()) {
            requestTokenToSAClient();
        } else {
            bindSAService();
        }
    }

    public void requestTokenToSAClient() {
        Bundle payload = new Bundle();
        payload.putStringArray("additional", new String[]{"cc"});

        Context context = TWatchManagerApplication.getAppContext();
        String prefKeyTokenData = "access_token";
        // An empty default means no stored token; when a token exists it goes in as
        // "expired_access_token".
        String token = context.getSharedPreferences("SA_PREF_DATA", 0)
                .getString(prefKeyTokenData, "");
        boolean isTokenExist = !TextUtils.isEmpty(token);

        Logger.d(TAG, "requestTokenToSAClient() add expired token to get a refresh one, tokenExists :"
                + isTokenExist);
        if (isTokenExist) {
            payload.putString("expired_access_token", token);
        }

        // Must run before n, which takes the registration code as its second argument.
        setRegistrationCode();

        boolean result = false;
        try {
            result = mISaService.n(0, mRegistrationCode, payload);
        } catch (RuntimeException | RemoteException e) {
            e.printStackTrace();
        }
        // The result is only logged; if sending failed, the timeout still reports "FAIL".
        Logger.i(TAG, "requestTokenToSAClient() requestResult : " + result);
    }

    /**
     * Exceptions are swallowed, which covers unbinding when no binding was ever made.
     */
    public void unbindService() {
        try {
            TWatchManagerApplication.getAppContext().unbindService(mServiceConnection);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public class SACallback extends com.msc.sa.aidl.a_2.a_3 {
        private SACallback() {
        }

        @Override
        public void onReceiveAccessToken(int requestId, boolean isSuccess, Bundle bundle) {
            // The timeout is cancelled before mTimeout is checked, so a response arriving in time
            // stops the "FAIL" report. An unsuccessful SAC_0501 response leaves it pending.
            if (isSuccess || !"SAC_0501".equals(bundle.getString("error_code"))) {
                mTimeoutHandler.removeCallbacksAndMessages(null);
            }

            Logger.d(TAG, "onReceiveAccessToken() starts ... isSuccess : " + isSuccess
                    + " mTimeout : " + mTimeout);
            // Once the timeout has fired, the caller has already received "FAIL", so the late
            // result is dropped without calling release.
            if (mTimeout) {
                return;
            }

            // On failure "FAIL" replaces the bundle value; for example, a failed response with any
            // other error code sends "FAIL" and then releases.
            String error = bundle.getString("error_code");
            String cc = bundle.getString("cc");
            cc = isSuccess ? cc : "FAIL";

            Logger.d(TAG, "onReceiveAccessToken() result ... cc : " + cc + " error : " + error
                    + " mResponseCallback : " + mResponseCallback);
            if (!"SAC_0501".equals(error) && mResponseCallback != null) {
                mResponseCallback.onReceived(cc);
            }
            // A failed SAC_0501 response keeps the binding and the pending timeout, so the caller
            // later receives "FAIL" unless another response arrives first.
            if (!isSuccess && "SAC_0501".equals(error)) {
                return;
            }
            release();
        }

        /**
         * Only access token responses matter here; the other callbacks do nothing.
         */
        @Override
        public void onReceiveAuthCode(int requestId, boolean isSuccess, Bundle bundle) {
        }

        @Override
        public void onReceiveSCloudAccessToken(int requestId, boolean isSuccess, Bundle bundle) {
        }

        @Override
        public void onReceiveChecklistValidation(int requestId, boolean isSuccess, Bundle bundle) {
        }

        @Override
        public void onReceiveDisclaimerAgreement(int requestId, boolean isSuccess, Bundle bundle) {
        }

        @Override
        public void onReceivePasswordConfirmation(int requestId, boolean isSuccess, Bundle bundle) {
        }
    }

    /**
     * Receives the country code value from the bundle, or "NONE" or "FAIL".
     */
    public interface ISACountryCodeCallback {
        void onReceived(String countryCode);
    }
}
