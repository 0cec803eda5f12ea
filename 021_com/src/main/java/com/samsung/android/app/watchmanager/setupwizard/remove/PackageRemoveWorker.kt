/*
 * Uninstalls queued packages one at a time inside a WorkManager worker. doWork loads the names
 * into a queue, requests the first eligible uninstall and then blocks on a one-count latch. Each
 * uninstall callback pulls the next name from the same queue. When the queue runs dry or a request
 * throws, finish releases the latch. The wait is capped at one minute, and doWork returns success
 * whether or not every package was removed.
 */
package com.samsung.android.app.watchmanager.setupwizard.remove

import android.content.Context
import androidx.work.ListenableWorker.Result
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.samsung.android.app.twatchmanager.packagecontroller.PackageController
import com.samsung.android.app.twatchmanager.util.PlatformPackageUtils

import com.samsung.android.app.twatchmanager.packagecontroller.OnstatusReturned
import com.samsung.android.app.twatchmanager.log.AppLogger
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

class PackageRemoveWorker(applicationContext: Context, parameters: WorkerParameters) :
    Worker(applicationContext, parameters) {
    private val TAG = "PackageRemoveWorker"

    /**
     * Created in init and given uninstallResponseCallback before any uninstall is requested, so
     * each result comes back through that callback.
     */
    private var packageController: PackageController? = null
    /**
     * Holds the packages still to be requested, in input order. requestUninstall takes from the
     * front, so each entry is tried at most once.
     */
    private val targetPackageQueue = ArrayDeque<String>()

    private val uninstallResponseCallback = object : OnstatusReturned {
        override fun packageInstalled(packageName: String?, returnCode: Int) {
        }

        // The return code is only logged, so a failed removal still moves on. For example, with
        // [a, b], the result for a requests b, and the result for b finds the queue empty and
        // calls finish.
        override fun packageUninstalled(packageName: String?, returnCode: Int) {
            AppLogger.d(TAG, "packageUninstalled", "$packageName is uninstalled ? $returnCode(success = 0)")
            if(!requestUninstall()) {
                finish()
            }
        }
    }
    /**
     * The count is one, so the first finish call opens it and later calls have no further effect.
     */
    private var countDown: CountDownLatch? = null

    override fun doWork(): Result {
        AppLogger.i(TAG, "doWork", "starts...")
        if(init()) {
            if(!requestUninstall()) {
                finish()
            }
            waiting()
            AppLogger.i(TAG, "doWork", "finish the uninstall job")
        }
        return Result.success()
    }

    /**
     * Returns false only if setup throws. A missing package list leaves the queue empty, so the
     * first requestUninstall returns false and finish runs at once.
     */
    private fun init(): Boolean {
        try {
            packageController = PackageController(applicationContext)
            packageController?.SetOnStatusReturned(uninstallResponseCallback)
            countDown = CountDownLatch(1)
            inputData.getStringArray(RemoveConst.EXTRA_REMOVE_PACKAGE_LIST)?.let { targetPackages ->
                targetPackageQueue.addAll(targetPackages)
            }
        } catch (e: Exception) {
            AppLogger.e(TAG, "init", "can't initialize, exit the worker")
            return false
        }
        return true
    }

    /**
     * True means an uninstall was handed to PackageController and a callback should follow. False
     * means nothing is in flight, so the caller must call finish, or the latch stays shut until
     * the timeout.
     */
    private fun requestUninstall(): Boolean {
        val targetPackage = if(targetPackageQueue.isEmpty()) { null } else { targetPackageQueue.removeFirst() }
        if(targetPackage != null) {
            try {
                val targetInstaller = PlatformPackageUtils.getInstallerPackage(applicationContext, targetPackage)
                AppLogger.i(TAG, "requestUninstall", "target : $targetPackage installerPackage : $targetInstaller")
                // Only packages whose installer is this app are sent for removal. Others are
                // logged and skipped, and the next package in the queue is requested instead.
                if(targetInstaller == "com.samsung.android.app.watchmanager") {
                    packageController?.uninstallPackage(targetPackage)
                } else {
                    AppLogger.e(TAG, "requestUninstall", "can't uninstall package because installer package is not GW")
                    // Recursion moves straight to the next queued name, using one stack frame for
                    // each skipped package.
                    return requestUninstall()
                }
            } catch (e: Exception) {
                AppLogger.e(TAG, "requestUninstall", "can't uninstall package $targetPackage (${e.message}")
                // The failing name has already left the queue. The caller then calls finish, so
                // the names behind it are not tried in this run.
                return false
            }
            return true
        }
        return false
    }

    private fun waiting() {
        AppLogger.v(TAG, "waiting() wait ... ")
        try {
            // await returns after at most one minute even if finish is never called. The catch
            // only handles an exception thrown while waiting.
            countDown?.await(1, TimeUnit.MINUTES)
        } catch (e: Exception) {
            AppLogger.e(TAG, "waiting", "time-out")
            e.printStackTrace()
            finish()
        }
    }

    private fun finish() {
        AppLogger.i(TAG, "finish", "called ...")
        try {
            countDown?.countDown()
        } catch (e: InterruptedException) {
            e.printStackTrace()
        } catch (e: RuntimeException) {
            e.printStackTrace()
        }
    }
}
