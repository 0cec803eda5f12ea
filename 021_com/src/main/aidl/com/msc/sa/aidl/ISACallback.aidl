package com.msc.sa.aidl;

// Answers of the sign-in (account) service to a registered client: one call per request kind,
// with the request's id, whether it succeeded and its result data (an "error_code" on failure).
interface ISACallback {
    void onReceiveAccessToken(int requestID, boolean isSuccess, in Bundle resultData);
    void onReceiveChecklistValidation(int requestID, boolean isSuccess, in Bundle resultData);
    void onReceiveDisclaimerAgreement(int requestID, boolean isSuccess, in Bundle resultData);
    void onReceiveAuthCode(int requestID, boolean isSuccess, in Bundle resultData);
    void onReceiveSCloudAccessToken(int requestID, boolean isSuccess, in Bundle resultData);
    void onReceivePasswordConfirmation(int requestID, boolean isSuccess, in Bundle resultData);
    void onReceiveRLControlFMM(int requestID, boolean isSuccess, in Bundle resultData);
    void onReceiveRubinRequest(int requestID, boolean isSuccess, in Bundle resultData);
    void onReceiveRequiredConsent(int requestID, boolean isSuccess, in Bundle resultData);
    void onReceiveClearConsentData(int requestID, boolean isSuccess, in Bundle resultData);
}
