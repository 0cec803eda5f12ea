// The app store's update service as the plugin binds it: checks the watch apps of a watch model
// for updates, and opens the store's list of those updates.
package com.sec.android.app.samsungapps.updateCheck.aidl;

import com.sec.android.app.samsungapps.updateCheck.aidl.IUpdateCheckResult;

interface IUpdateCheck {
    void updateCheckGear2(String fakeModel, String osVersion, IUpdateCheckResult result);
    void showUpdateListGear2(String fakeModel, String osVersion);
}
