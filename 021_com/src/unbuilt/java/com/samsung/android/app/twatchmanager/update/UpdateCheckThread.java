/*
 * Checks each tracked package for a store update and records which ones have one. run() passes the
 * base readiness check, stamps the check time, sends one query per map entry as "key@value"
 * through the stub helper and pools the parsed results. handleUpdateCheckResult then saves the
 * qualifying packages to the "auto_update" preferences and reports UPDATE_AVAILABLE or
 * UPDATE_THREAD_COMPLETE to the handler.
 */
package com.samsung.android.app.twatchmanager.update;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;

import com.samsung.android.app.twatchmanager.log.Log;
import com.samsung.android.app.twatchmanager.util.HostManagerUtils;
import com.samsung.android.app.twatchmanager.util.UpdateUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

public class UpdateCheckThread extends BaseUpdateThread {
    public static final String TAG = "tUHM:[Update]" + UpdateCheckThread.class.getSimpleName();

    public UpdateCheckThread(Context context, Handler handler,
            HashMap<String, String> pkgNameAndVersionPair) {
        super(context, handler, pkgNameAndVersionPair);
    }

    /**
     * Entries missing an app id, result code or version name are skipped. Result code "2" means an
     * update is available. Its details are always written to preferences, but the package joins
     * the saved set only on a Samsung device. Elsewhere the set stays empty, so the check prefs
     * are cleared and completion is reported.
     */
    private void handleUpdateCheckResult(ArrayList<StubAPIHelper.XMLResult> xmlResults) {
        HashSet<String> updateAvailablePackageSet = new HashSet<>();
        for (StubAPIHelper.XMLResult result : xmlResults) {
            String packageName = result.get(StubAPIHelper.XMLResultKey.APP_ID);
            String result_code = result.get(StubAPIHelper.XMLResultKey.RESULT_CODE);
            String version_name = result.get(StubAPIHelper.XMLResultKey.VERSION_NAME);

            if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(result_code) || TextUtils.isEmpty(version_name)) {
                continue;
            }

            Log.d(TAG, "handleUpdateCheckResult() packageName [" + packageName + "] versionName [" + version_name + "] resultCode [" + result_code + "]");

            if ("2".equals(result_code)) { // 2: update available
                if (HostManagerUtils.isSamsungDevice()) {
                    updateAvailablePackageSet.add(packageName);
                }
                UpdateUtil.updateUpdateCheckResultToPref(mContext, result);
            }
        }

        Log.d(TAG, "Update Available for packages " + updateAvailablePackageSet.size());

        if (!updateAvailablePackageSet.isEmpty()) {
            SharedPreferences defaultPref = mContext.getSharedPreferences("auto_update", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = defaultPref.edit();
            Log.d(TAG, "saving package set into shared pref [" + updateAvailablePackageSet + "]");
            editor.putStringSet("PackageList", updateAvailablePackageSet);
            // commit() writes synchronously on this worker thread, so the set is stored before
            // UPDATE_AVAILABLE reaches the handler.
            editor.commit();

            sendMessage(StatusType.UPDATE_AVAILABLE, null);
        } else {
            UpdateUtil.clearUpdateCheckPref(mContext);
            sendMessage(StatusType.UPDATE_THREAD_COMPLETE, null);
        }
    }

    @Override
    public void run() {
        Log.d(TAG, "run() start update check thread...");
        // initialCheck also posts UPDATE_THREAD_RUNNING. If the context or handler is null, or the
        // map is null or empty, nothing further happens.
        if (initialCheck()) {
            UpdateUtil.updatePreviousTime(mContext);

            ArrayList<StubAPIHelper.XMLResult> xmlResults = new ArrayList<>();
            String packageName;
            StringBuffer sb = new StringBuffer();

            for (String pkgNameKey : mPkgNameMap.keySet()) {
                packageName = mPkgNameMap.get(pkgNameKey);
                sb.append(pkgNameKey).append('@').append(packageName);
                String sendingPackageName = sb.toString();
                // The buffer is cleared after each entry so every query holds exactly one pair;
                // key "a" with value "1" gives "a@1".
                sb.delete(0, sb.length());

                ArrayList<StubAPIHelper.XMLResult> update_check_result = mHelper.stubUpdateCheck(sendingPackageName);

                Log.d(TAG, "run() stubUpdateCheck result... : " + update_check_result);

                // Null or empty responses add nothing. If every query yields nothing, the empty
                // list still goes to handleUpdateCheckResult, which reports
                // UPDATE_THREAD_COMPLETE.
                if (update_check_result != null && !update_check_result.isEmpty()) {
                    xmlResults.addAll(update_check_result);
                }
            }

            if (xmlResults != null) {
                handleUpdateCheckResult(xmlResults);
            }
        }
    }
}
