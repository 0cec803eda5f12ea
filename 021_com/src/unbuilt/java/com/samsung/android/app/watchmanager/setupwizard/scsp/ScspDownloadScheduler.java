/*
 * Decides whether a periodic SCSP configuration download is due, and queues the worker that
 * performs it. The last granted check time is kept as a formatted string in the "scsp_download"
 * preferences under "scsp_download_check_time". checkTimeToWork reads that time, adds an interval
 * and compares the result. When it answers true, it also overwrites the stored time.
 * scheduleScspDownloadWork queues ScspDownloadWorker as named one-time work.
 */
package com.samsung.android.app.watchmanager.setupwizard.scsp;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.work.f_2;
import androidx.work.o_2;
import androidx.work.w_2;
import androidx.work.x_2;

import com.samsung.android.app.twatchmanager.util.UpdateUtil;

import i6.b_2;

import j3.a_2;

import l5.k_2;

public final class ScspDownloadScheduler {
    private static final String TAG = "ScspDownloadScheduler";
    private static final String WORK_NAME_SCSP_DOWNLOAD = "WORK_NAME_SCSP_DOWNLOAD";
    public static final ScspDownloadScheduler INSTANCE = new ScspDownloadScheduler();

    private ScspDownloadScheduler() {
    }

    /**
     * Returns null when context is null, the preferences are missing, or the stored string cannot
     * be parsed. This includes the first run, where the default "" is parsed.
     */
    public static final b_2 getPreviousScspDownloadCheckTime(Context context) {
        SharedPreferences preferences;
        if (context != null && (preferences = context.getSharedPreferences("scsp_download", 0)) != null) {
            // Must match the pattern used by setPreviousScspDownloadCheckTime, including the
            // day-of-week field, or later reads fail and return null.
            m6.b_2 fmt = m6.a_2.b("yyyy-MM-dd E HH:mm:ss");
            try {
                return fmt.d(preferences.getString("scsp_download_check_time", ""));
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    public static final void setPreviousScspDownloadCheckTime(Context context) {
        SharedPreferences preferences;
        if (context != null && (preferences = context.getSharedPreferences("scsp_download", 0)) != null) {
            m6.b_2 fmt = m6.a_2.b("yyyy-MM-dd E HH:mm:ss");
            String now = b_2.p().e(fmt);
            k_2.d(now, "now().toString(fmt)");
            a_2.i(TAG, "setPreviousScspDownloadCheckTime", "set current time : " + now);
            SharedPreferences.Editor editor = preferences.edit();
            if (editor != null) {
                SharedPreferences.Editor sharedPreferencesEditor = editor.putString("scsp_download_check_time", now);
                if (sharedPreferencesEditor != null) {
                    sharedPreferencesEditor.apply();
                }
            }
        }
    }

    /**
     * A null previous time, whether never set or unparsable, means work is due.
     */
    public final boolean checkTimeToWork(Context context) {
        j6.b_2 nextScspDownloadCheckTime;
        b_2 previousScspDownloadCheckTime = getPreviousScspDownloadCheckTime(context);
        boolean result = true;
        if (previousScspDownloadCheckTime != null) {
            // The frequent-check flag picks 2 * 60000 = 120000 instead of 86400000 as the amount
            // added to the previous time.
            int plusTime = UpdateUtil.isfrequentUpdateCheckNeeded() ? 2 * 60000 : 86400000;
            // Used only for the log line below, so it differs from the stored pattern without
            // affecting parsing.
            m6.b_2 fmt = m6.a_2.b("yyyy-MM-dd HH:mm:ss");
            nextScspDownloadCheckTime = previousScspDownloadCheckTime.r(plusTime);
            result = nextScspDownloadCheckTime.d();
            a_2.i(TAG, "checkTimeToWork", "previousCheckTime : " + previousScspDownloadCheckTime + ", nextUpdateCheckTime : " + nextScspDownloadCheckTime.e(fmt));
        }
        a_2.i(TAG, "checkTimeToWork", "result : " + result);
        // Stamping only on a true result means the stored time records the last granted check, not
        // the last query.
        if (result) {
            setPreviousScspDownloadCheckTime(context);
        }
        return result;
    }

    public final void scheduleScspDownloadWork(Context applicationContext) {
        k_2.e(applicationContext, "applicationContext");
        a_2.i(TAG, "scheduleScspDownloadWork", "starts ...");
        x_2 build = new o_2.a_2(ScspDownloadWorker.class).b();
        k_2.d(build, "OneTimeWorkRequestBuilde…DownloadWorker>().build()");
        o_2 scspWorkRequest = (o_2) build;
        // The literal matches WORK_NAME_SCSP_DOWNLOAD. It is passed with KEEP together with the
        // request.
        w_2.f(applicationContext).d("WORK_NAME_SCSP_DOWNLOAD", f_2.KEEP, scspWorkRequest);
    }
}
