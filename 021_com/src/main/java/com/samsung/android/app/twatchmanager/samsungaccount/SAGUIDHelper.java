/*
 * Gets the signed-in account's user id (GUID) for one caller activity. getGUID stores the callback
 * and activity, then requestGUIDProcess either starts a login through SALoginHelper or launches
 * the account access-token activity with request code 2000, asking for "user_id". The host
 * activity must forward its result to onActivityResult, which reports the id. The login callback
 * re-enters requestGUIDProcess on devices passing PlatformUtils.isSamsungDevice. On other devices
 * it reads "user_id" straight from the login bundle.
 */
package com.samsung.android.app.twatchmanager.samsungaccount;

import com.samsung.android.app.twatchmanager.log.AppLogger;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.samsung.android.app.global.utils.PlatformUtils;

public class SAGUIDHelper {

    public static final String TAG = "[SA][Update]SAGUIDHelper";

    private static final String SA_ACTION_REQUEST_GUID = "com.msc.action.samsungaccount.REQUEST_ACCESSTOKEN";

    public interface IGUIDResultCallback {
        void onResult(String guid, boolean isSuccess);
    }

    /**
     * State of the current request; each getGUID call overwrites both fields, and both are used by
     * the login callback and onActivityResult.
     */
    private IGUIDResultCallback mCallback;
    private Activity mActivity;

    private final SALoginHelper.ISALoginResultCallback mLoginCallback = new SALoginHelper.ISALoginResultCallback() {
        @Override
        public void onSALoginResult(boolean isSuccess, Bundle result) {
            if (isSuccess) {
                if (PlatformUtils.isSamsungDevice()) {
                    requestGUIDProcess();
                } else {
                    // Web-view login result: an empty or missing user_id is reported as failure.
                    String guid = result.getString("user_id", "");
                    if (mCallback != null) {
                        mCallback.onResult(guid, !TextUtils.isEmpty(guid));
                    }
                }
            } else {
                if (mCallback != null) {
                    mCallback.onResult("", false);
                }
            }
        }
    };

    public static SAGUIDHelper getInstance() {
        return LazyHolder.INSTANCE;
    }

    private void requestGUIDProcess() {
        AppLogger.d(TAG, "requestGUIDProcess() starts...");
        // Logs in first when the device check fails or no account is present; the login callback
        // calls back into this method.
        if (!PlatformUtils.isSamsungDevice() || !SALoginHelper.isSignedIn(mActivity)) {
            SALoginHelper.getInstance().requestSALogin(mActivity, mLoginCallback);
            return;
        }

        Intent intent = new Intent(SA_ACTION_REQUEST_GUID);
        intent.putExtra("client_id", "SA_CLIENT_ID_PLACEHOLDER");
        intent.putExtra("additional", new String[]{"user_id"});
        intent.putExtra("progress_theme", "light");

        try {
            // Request code 2000 is matched in onActivityResult. If the launch throws, the
            // exception is only printed and the callback is not called.
            mActivity.startActivityForResult(intent, 2000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getGUID(IGUIDResultCallback callback, Activity activity) {
        mCallback = callback;
        mActivity = activity;

        // With a null callback or activity, nothing is requested and nothing is reported.
        if (mCallback == null || mActivity == null) {
            return;
        }
        requestGUIDProcess();
    }

    /**
     * Any other request code, a result other than RESULT_OK, or an empty user_id reports ("",
     * false).
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        String guid = "";
        boolean isSuccess = false;

        if (requestCode == 2000 && resultCode == Activity.RESULT_OK) {
            String userId = data.getExtras().getString("user_id");
            if (!TextUtils.isEmpty(userId)) {
                isSuccess = true;
                guid = userId;
            }
        }

        if (mCallback != null) {
            mCallback.onResult(guid, isSuccess);
        }
    }

    public static class LazyHolder {
        private static final SAGUIDHelper INSTANCE = new SAGUIDHelper();
    }

    private SAGUIDHelper() {
    }
}
