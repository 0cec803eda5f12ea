// The app store's answer to an update check of watch apps: the number of updates, or the reason
// the check failed.
package com.sec.android.app.samsungapps.updateCheck.aidl;

interface IUpdateCheckResult {
    void onUpdateCheckSuccess(int updateCount);
    void onUpdateCheckFailed(int reason);
}
