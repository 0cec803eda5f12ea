package com.msc.sa.aidl;

import com.msc.sa.aidl.ISACallback;

// The sign-in (account) service's interface: a client registers its callback and gets a
// registration code, asks for an access token under that code, and unregisters.
interface ISAService {
    String registerCallback(String clientID, String clientSecret, String packageName, ISACallback callback);
    boolean unregisterCallback(String registrationCode);
    boolean requestAccessToken(String registrationCode, int requestID, in Bundle data);
}
