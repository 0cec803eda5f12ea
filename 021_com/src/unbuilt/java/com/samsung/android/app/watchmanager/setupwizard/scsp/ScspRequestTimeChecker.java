/*
 * Gates work on a timestamp kept as a formatted string in the scsp_download preferences file,
 * under a key chosen by the caller. checkTimeInterval reads the stored time through
 * getPreviousScspDownloadCheckTime and tests it against the configured interval. When the answer
 * is true, it writes the current time back through setPreviousScspDownloadCheckTime, so each
 * passing check also restarts the interval.
 */
package com.samsung.android.app.watchmanager.setupwizard.scsp;

import android.content.Context;
import android.content.SharedPreferences;

import d8.b_2;

import g7.k_2;

import n4.a_2;

public final class ScspRequestTimeChecker {

    private final String TAG;

    private final int timeInterval;
    private final String timeStampKey;

    public ScspRequestTimeChecker(int timeInterval, String timeStampKey) {
        k_2.e(timeStampKey, "timeStampKey");
        this.TAG = ScspRequestTimeChecker.class.getSimpleName();

        this.timeInterval = timeInterval;
        this.timeStampKey = timeStampKey;
    }

    /**
     * A null context, or a parse that throws, leaves previousCheckTime null, and a null
     * previousCheckTime makes the result true.
     */
    public final boolean checkTimeInterval(Context context) {
        b_2 previousCheckTime = getPreviousScspDownloadCheckTime(context);
        boolean result = true;

        if (previousCheckTime != null) {
            // This pattern lacks the day-of-week field E and is used only for the log line; stored
            // values are read and written with the pattern that includes E.
            h8.b_2 formatter = h8.a_2.b("yyyy-MM-dd HH:mm:ss");
            e8.b_2 nextUpdateCheckTime = previousCheckTime.s(timeInterval);
            result = nextUpdateCheckTime.d();
            a_2.i(TAG, "checkTimeInterval", "previousCheckTime : " + previousCheckTime + ", nextUpdateCheckTime : " + nextUpdateCheckTime.e(formatter));
        }

        a_2.i(TAG, "checkTimeInterval", "result : " + result);
        // Writing only on true keeps the earlier time when the check fails, so the interval is
        // measured from the last passing check and not from the last call.
        if (result) {
            setPreviousScspDownloadCheckTime(context);
        }

        return result;
    }

    private b_2 getPreviousScspDownloadCheckTime(Context context) {
        b_2 result = null;
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences(ScspConst.PREF_FILE_NAME_SCSP_DOWNLOAD, 0);
            if (pref != null) {
                h8.b_2 fmt = h8.a_2.b("yyyy-MM-dd E HH:mm:ss");
                try {
                    result = fmt.d(pref.getString(timeStampKey, ""));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    private void setPreviousScspDownloadCheckTime(Context context) {
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences(ScspConst.PREF_FILE_NAME_SCSP_DOWNLOAD, 0);
            if (pref != null) {
                h8.b_2 fmt = h8.a_2.b("yyyy-MM-dd E HH:mm:ss");
                String currentTime = b_2.q().e(fmt);
                k_2.d(currentTime, "now().toString(fmt)");
                a_2.i(TAG, "setPreviousScspDownloadCheckTime", "set " + timeStampKey + " current time : " + currentTime);
                SharedPreferences.Editor editor = pref.edit();
                if (editor != null) {
                    SharedPreferences.Editor updatedEditor = editor.putString(timeStampKey, currentTime);
                    if (updatedEditor != null) {
                        updatedEditor.apply();
                    }
                }
            }
        }
    }
}
