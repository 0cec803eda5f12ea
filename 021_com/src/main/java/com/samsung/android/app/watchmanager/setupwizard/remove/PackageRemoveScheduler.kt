/*
 * Hands a list of package names to a background removal job by packing them into work input data
 * and queueing one one-time request for PackageRemoveWorker with WorkManager.
 */
package com.samsung.android.app.watchmanager.setupwizard.remove

import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.samsung.android.app.global.GlobalData
import com.samsung.android.app.twatchmanager.log.AppLogger

object PackageRemoveScheduler {
    private const val TAG = "PackageRemoveScheduler"
    fun schedule(targetPackages: Array<String>) {
        AppLogger.d(TAG, "schedule", "starts ...targetPackages : $targetPackages")
        val data = Data.Builder()
            .putStringArray(RemoveConst.EXTRA_REMOVE_PACKAGE_LIST, targetPackages.toList().toTypedArray())
            .build()
        // Each call enqueues a new, independent request, and nothing here merges it with earlier
        // requests.
        val request = OneTimeWorkRequest.Builder(PackageRemoveWorker::class.java).setInputData(data).build()
        WorkManager.getInstance(GlobalData.appContext).enqueue(request)
    }
}
