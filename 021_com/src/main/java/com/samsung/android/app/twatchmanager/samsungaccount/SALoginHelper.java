/*
 * Starts account sign-in and reports the outcome to one ISALoginResultCallback through a broadcast
 * receiver. On devices passing PlatformUtils.isSamsungDevice, requestSALogin listens for the
 * account app's sign-in, re-sign-in, sign-out and cancel broadcasts and launches the add-account
 * activity, with the sign-in popup as a fallback. Elsewhere it opens SAWebViewActivity and listens
 * for the app's own login-success broadcast. isSignedIn checks the account manager or the cached
 * access token. The helper is a singleton, so each request replaces the stored callback, and
 * cleanup unregisters the receiver and drops it.
 */
package com.samsung.android.app.twatchmanager.samsungaccount;

import com.samsung.android.app.twatchmanager.log.AppLogger;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import com.samsung.android.app.global.utils.PlatformUtils;
import com.samsung.android.app.watchmanager.setupwizard.contactus.connection.SAWebViewActivity;



public class SALoginHelper {

    public static final String TAG = "[SA][Update]SALoginHelper";

    private static final String SA_ACTION_LOGIN = "com.osp.app.signin.action.ADD_SAMSUNG_ACCOUNT";
    private static final String SA_ACTION_LOGIN_POPUP = "com.msc.action.samsungaccount.SIGNIN_POPUP";

    public static final String SAMSUNG_ACCOUNT_TYPE = "com.osp.app.signin";
    private static final String ACTION_SA_SIGNIN_COMPLETED = "android.intent.action.SAMSUNGACCOUNT_SIGNIN_COMPLETED";
    private static final String ACTION_SA_RESIGNIN_COMPLETED = "android.intent.action.SAMSUNGACCOUNT_RESIGNIN_COMPLETED";
    private static final String ACTION_SA_SIGNOUT_COMPLETED = "android.intent.action.SAMSUNGACCOUNT_SIGNOUT_COMPLETED";
    private static final String ACTION_SA_REGISTRATION_CANCELLED = "android.intent.action.REGISTRATION_CANCELED";

    /**
     * Only these _FROM_OOS variants and the web-view action are added to the filter in
     * requestSALogin.
     */
    private static final String ACTION_SA_SIGNIN_COMPLETED_FROM_OOS =
            "com.samsung.account.SAMSUNGACCOUNT_SIGNIN_COMPLETED";
    private static final String ACTION_SA_RESIGNIN_COMPLETED_FROM_OOS =
            "com.samsung.account.SAMSUNGACCOUNT_RESIGNIN_COMPLETED";
    private static final String ACTION_SA_SIGNOUT_COMPLETED_FROM_OOS =
            "com.samsung.account.SAMSUNGACCOUNT_SIGNOUT_COMPLETED";
    private static final String ACTION_SA_REGISTRATION_CANCELLED_FROM_OOS =
            "com.samsung.account.REGISTRATION_CANCELED";

    public interface ISALoginResultCallback {
        void onSALoginResult(boolean success, Bundle result);
    }

    private ISALoginResultCallback mCallback;

    /**
     * Maps the action to a result. Sign-in and re-sign-in give success with a null bundle.
     * Web-view success gives the "SA_WEBVIEW_LOGIN_RESULT" bundle. Any other registered action,
     * such as sign-out or cancelled, gives failure.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case ACTION_SA_SIGNIN_COMPLETED:
                case ACTION_SA_RESIGNIN_COMPLETED:
                case ACTION_SA_SIGNIN_COMPLETED_FROM_OOS:
                case ACTION_SA_RESIGNIN_COMPLETED_FROM_OOS:
                    mCallback.onSALoginResult(true, null);
                    break;
                case "com.samsung.android.app.watchmanager.ACTION_SA_WEBVIEW_LOGIN_SUCCESS":
                    Bundle bundle = intent.getBundleExtra("SA_WEBVIEW_LOGIN_RESULT");
                    mCallback.onSALoginResult(true, bundle);
                    break;
                default:
                    mCallback.onSALoginResult(false, null);
                    break;
            }
        }
    };

    public static class LazyHolder {
        private static final SALoginHelper INSTANCE = new SALoginHelper();
    }

    public static SALoginHelper getInstance() {
        return LazyHolder.INSTANCE;
    }

    private SALoginHelper() {
    }

    /**
     * Returns null for a null context; otherwise returns the accounts of the given type, which may
     * be an empty array.
     */
    public static Account[] getAccountArray(Context context, String type) {
        if (context != null) {
            AccountManager accountManager = AccountManager.get(context);
            if (accountManager != null) {
                return accountManager.getAccountsByType(type);
            }
        }
        return null;
    }

    /**
     * On Samsung-check devices, at least one account of SAMSUNG_ACCOUNT_TYPE means signed in.
     * Elsewhere, a non-empty access_token in "SA_PREF_DATA", as written by
     * QAStoreTokenGenerator.tokenBundleToPref, means signed in. A null context gives false.
     */
    public static boolean isSignedIn(Context context) {
        boolean signedIn = false;
        if (context != null) {
            if (PlatformUtils.isSamsungDevice()) {
                Account[] accountArray = getAccountArray(context, SAMSUNG_ACCOUNT_TYPE);
                if (accountArray != null && accountArray.length > 0) {
                    signedIn = true;
                }
            } else {
                signedIn = !TextUtils.isEmpty(context.getSharedPreferences(
                        "SA_PREF_DATA", Context.MODE_PRIVATE)
                        .getString("access_token", ""));
            }
        }
        AppLogger.logFlag("isSignedIn() ", TAG, signedIn);
        return signedIn;
    }

    private void launchSALoginActivity(Activity activity) {
        AppLogger.d(TAG, "launchSALoginActivity() starts...");

        // Request code 1000 is used for both launch attempts.
        Intent intent = new Intent(SA_ACTION_LOGIN);
        intent.putExtra("client_id", "SA_CLIENT_ID_PLACEHOLDER");
        intent.putExtra("mypackage", "com.samsung.android.app.watchmanager");
        intent.putExtra("OSP_VER", "OSP_02");
        intent.putExtra("MODE", "ADD_ACCOUNT");

        try {
            activity.startActivityForResult(intent, 1000);
        } catch (Exception e) {
            e.printStackTrace();
            // Fall back to the sign-in popup
            intent.setAction(SA_ACTION_LOGIN_POPUP);
            intent.removeExtra("MODE");
            intent.putExtra("theme", "light");

            try {
                activity.startActivityForResult(intent, 1000);
            } catch (Exception e1) {
                e1.printStackTrace();
                AppLogger.d(TAG, "launchSALoginActivity() unexpected problem...");
            }
        }
    }

    /**
     * Exceptions from unregistering are ignored, so this can be called when the receiver is not
     * registered.
     */
    public void cleanup(Activity activity) {
        if (activity != null) {
            try {
                activity.unregisterReceiver(mReceiver);
            } catch (Exception e) {
            }
        }
        mCallback = null;
    }

    public void requestSALogin(Activity activity, ISALoginResultCallback callback) {
        AppLogger.i(TAG, "requestSALoginPopup() starts..." + "activity = " + activity);
        // A null activity returns before the callback is stored or a receiver is registered, so
        // that caller is never answered.
        if (activity == null) {
            return;
        }
        mCallback = callback;

        IntentFilter intentFilter = new IntentFilter();
        int receiverFlags;
        if (PlatformUtils.isSamsungDevice()) {
            // Exported because these broadcasts come from the account app rather than from this
            // app.
            receiverFlags = Context.RECEIVER_EXPORTED;
            intentFilter.addAction(ACTION_SA_SIGNIN_COMPLETED_FROM_OOS);
            intentFilter.addAction(ACTION_SA_RESIGNIN_COMPLETED_FROM_OOS);
            intentFilter.addAction(ACTION_SA_SIGNOUT_COMPLETED_FROM_OOS);
            intentFilter.addAction(ACTION_SA_REGISTRATION_CANCELLED_FROM_OOS);

            launchSALoginActivity(activity);
        } else {
            // The web view login result is broadcast from within this app only
            receiverFlags = Context.RECEIVER_NOT_EXPORTED;
            intentFilter.addAction("com.samsung.android.app.watchmanager.ACTION_SA_WEBVIEW_LOGIN_SUCCESS");

            Intent intent = new Intent(activity, SAWebViewActivity.class);
            intent.putExtra("intent_data_scope_key", "galaxystore.openapi");

            try {
                activity.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Registered on the given activity after the launch; each call registers again, and
        // cleanup with the same activity undoes it.
        activity.registerReceiver(mReceiver, intentFilter,
                null, null, receiverFlags);
    }
}
