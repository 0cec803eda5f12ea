/*
 * STAND-IN for the sign-in (account) service's request service (bound with
 * com.msc.action.samsungaccount.REQUEST_SERVICE in package com.osp.app.signin). A client registers
 * its callback and asks for an access token; the stand-in answers at once with the token data set
 * by signIn, or, when none is set, fails with the error code set by fail.
 */
package standin.account;

import android.os.Bundle;
import android.os.RemoteException;

import com.msc.sa.aidl.ISACallback;
import com.msc.sa.aidl.ISAService;

import java.util.HashMap;
import java.util.Map;

public final class AccountServiceStandIn extends ISAService.Stub {
    private final Map<String, ISACallback> callbacks = new HashMap<>();
    private Bundle token;
    private String errorCode = "SAC_0102";
    public int tokenRequests;

    public void signIn(String accessToken, String userId, String loginId) {
        token = new Bundle();
        token.putString("access_token", accessToken);
        token.putString("user_id", userId);
        token.putString("login_id", loginId);
    }

    public void fail(String errorCode) {
        this.token = null;
        this.errorCode = errorCode;
    }

    @Override
    public synchronized String registerCallback(String clientID, String clientSecret, String packageName, ISACallback callback) {
        String code = packageName + ":" + callbacks.size();
        callbacks.put(code, callback);
        return code;
    }

    @Override
    public synchronized boolean unregisterCallback(String registrationCode) {
        return callbacks.remove(registrationCode) != null;
    }

    @Override
    public boolean requestAccessToken(String registrationCode, int requestID, Bundle data) throws RemoteException {
        ISACallback callback;
        synchronized (this) {
            callback = callbacks.get(registrationCode);
            tokenRequests++;
        }
        if (callback == null) return false;
        if (token != null) {
            callback.onReceiveAccessToken(requestID, true, token);
        } else {
            Bundle error = new Bundle();
            error.putString("error_code", errorCode);
            callback.onReceiveAccessToken(requestID, false, error);
        }
        return true;
    }
}
