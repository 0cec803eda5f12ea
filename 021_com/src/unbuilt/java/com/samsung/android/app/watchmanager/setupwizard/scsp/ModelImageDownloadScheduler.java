/*
 * Gates and queues the background download of model images. checkTimeToWork decides from the
 * stored check time and an interval whether work may run, and on a true answer records a new check
 * time through ScspHelper. scheduleModelImageDownloadWork queues ModelImageDownloadWorker as named
 * one-time work. The constructor is private, so INSTANCE is the only object.
 */
package com.samsung.android.app.watchmanager.setupwizard.scsp;

import android.content.Context;

import androidx.work.f_2;
import androidx.work.o_2;
import androidx.work.w_2;
import androidx.work.x_2;

import com.samsung.android.app.twatchmanager.util.UpdateUtil;

import i5.k_2;

public final class ModelImageDownloadScheduler {
    private static final String TAG = "ModelImageDownloadScheduler";

    private static final String WORK_NAME_MODEL_IMAGE_DOWNLOAD = "WORK_NAME_MODEL_IMAGE_DOWNLOAD";

    public static final ModelImageDownloadScheduler INSTANCE = new ModelImageDownloadScheduler();

    private ModelImageDownloadScheduler() {}

    public final boolean checkTimeToWork(Context context) {
        boolean result = true;

        j7.b_2 previousCheck = ScspHelper.getPreviousModelImageCheckTime(context);
        // With no stored check time, result stays true, so a first call always allows the work and
        // stores a time.
        if (previousCheck != null) {
            // 10 seconds when frequent checks are needed, otherwise one day
            int updateInterval = UpdateUtil.isfrequentUpdateCheckNeeded() ? 10000 : 86400000;
            // The next allowed time is derived from the stored time and the interval chosen above,
            // and e() on that value decides result.
            k7.b_2 updateCheckTime = previousCheck.q(updateInterval);
            result = updateCheckTime.e();

            n7.b_2 formatter = n7.a_2.b("yyyy-MM-dd HH:mm:ss");
            j3.a_2.i(TAG, "checkTimeToWork",
                    "previousCheckTime : " + previousCheck + ", nextUpdateCheckTime : " + updateCheckTime.f(formatter));
        }

        j3.a_2.i(TAG, "checkTimeToWork", "result : " + result);

        // Only a true answer stores a time, so the earlier time stays in place while the interval
        // has not run out, and repeated false answers do not push the next check further away.
        if (result) {
            ScspHelper.setPreviousModelImageCheckTime(context);
        }
        return result;
    }

    public final void scheduleModelImageDownloadWork(Context applicationContext) {
        k_2.e(applicationContext, "applicationContext");

        j3.a_2.i(TAG, "scheduleModelImageDownloadWork", "starts ...");

        x_2 oneTimeWorkRequest = new o_2.a_2(ModelImageDownloadWorker.class).b();
        k_2.d(oneTimeWorkRequest, "OneTimeWorkRequestBuilde…DownloadWorker>().build()");

        // Every call enqueues under the same WORK_NAME_MODEL_IMAGE_DOWNLOAD name with the f_2.KEEP
        // option.
        w_2.f(applicationContext)
                .d(WORK_NAME_MODEL_IMAGE_DOWNLOAD, f_2.KEEP, (o_2) oneTimeWorkRequest);
    }
}
