/*
 * Wear OS version of the pairing screen, adding alternate start paths and extra steps once the
 * bond is made. startPairingProcess picks one of three routes: mode-change discovery, bond loss
 * recovery, or the base flow. Bond loss recovery starts the base flow either when an ACL
 * disconnect arrives or after a fixed delay, whichever comes first. A GMS-update problem shows a
 * dialog that opens the store page, and returning from that page reruns progressConnect. After a
 * problem-free bond it connects HFP for Wear OS devices and, when unified permissions are
 * supported, requests CDM permissions, whose success or first cancel leads to
 * handlePairingSuccess.
 */
package com.samsung.android.app.watchmanager.setupwizard.pairing

import android.app.Activity
import android.app.Dialog
import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper

import com.samsung.android.app.twatchmanager.connectionmanager.define.ScannerMode
import com.samsung.android.app.twatchmanager.util.BluetoothApiUtil
import com.samsung.android.app.twatchmanager.util.UIUtils
import com.samsung.android.app.watchmanager.R
import com.samsung.android.app.watchmanager.setupwizard.permission.CDMUnifiedPermissionHelper

import com.samsung.android.app.twatchmanager.log.AppLogger

class WearOSWatchPairingFragment : PairingFragment() {

    companion object {
        /**
         * Milliseconds to wait for an ACL disconnect before recovery starts anyway.
         */
        private const val BLR_DELAY: Long = 3000
        private const val TAG = "WearOSWatchPairingFragment"
    }

    /**
     * Runs on the main thread and is shared by the delayed and the immediate recovery paths, so
     * clearing it cancels the pending delayed run.
     */
    private val delayedPairingHandler = Handler(Looper.getMainLooper())
    /**
     * Reset before each permission request so that onCancel forwards to onSuccess at most once per
     * request.
     */
    @Volatile
    private var mIsCDMCancelCalled = false
    /**
     * Kept so the button listeners can dismiss the dialog they belong to.
     */
    private var mUpdateGMSDialog: Dialog? = null

    // Bond loss recovery (BLR): starts the regular pairing process
    private val bondLossRecoveryRunnable: Runnable =
        Runnable {
            try {
                AppLogger.d(TAG, "bondLossRecoveryRunnable", "run...")
                // Unregistering after starting stops a later disconnect from running recovery a
                // second time. The catch keeps a failure from propagating out of the main-thread
                // message.
                superStartPairingProcess()
                unregisterACLDisconnectedEventReceiver()
            } catch (e: Throwable) {
                AppLogger.warn("exception happens by ", e, TAG, "bondLossRecoveryRunnable")
            }
        }

    // Runs the bond loss recovery right away once the ACL link drops.
    private val mAclDisconnectionEventReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            AppLogger.info("action : ", intent?.action, TAG, "onReceive")
            when (intent?.action) {
                BluetoothDevice.ACTION_ACL_DISCONNECTED -> {
                    // Drops the pending 3000 ms run so recovery happens once, right now. It also
                    // clears any other message queued on this handler.
                    delayedPairingHandler.removeCallbacksAndMessages(null)
                    delayedPairingHandler.post(bondLossRecoveryRunnable)
                }
            }
        }
    }

    private fun openGMSDetailPage() {
        try {
            val intent = Intent(
                Intent.ACTION_VIEW,
                Uri.parse("http://play.google.com/store/apps/details?id=com.google.android.gms")
            )
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT)
            // The request code 7001 is matched in onActivityResult, so coming back from the store
            // reruns the connection check.
            startActivityForResult(intent, 7001)
        } catch (e: Exception) {
            // A failure to open the page is only printed, and the dialog is still dismissed by its
            // button listener.
            e.printStackTrace()
        }
    }

    private fun registerACLDisconnectedEventReceiver() {
        activity
        // If the fragment is detached, nothing is registered and recovery relies on the delayed
        // run alone.
        val context: Context = context ?: return
        AppLogger.i(TAG, "registerACLDisconnectedEventReceiver")
        val intentFilter = IntentFilter().apply {
            addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED)
        }
        // Null permission and null scheduler mean the broadcast is delivered on the main thread.
        context.registerReceiver(mAclDisconnectionEventReceiver, intentFilter, null, null, 2)
    }

    private fun showGMSUpdateDialog() {
        val activity = requireActivity()
        val builder = UIUtils.getAlertDialogBuilder(activity).apply {
            // Not cancelable, so the user must pick update or cancel.
            setCancelable(false)
            setTitle(resources.getString(R.string.update_gms_dialog_title))
            setPositiveButton(resources.getString(R.string.dialog_popup_button_update)) { _, _ ->
                openGMSDetailPage()
                // Safe to dereference here because mUpdateGMSDialog is assigned before show(), so
                // no click can come earlier.
                mUpdateGMSDialog!!.dismiss()
            }
            setNegativeButton(resources.getString(R.string.cancel)) { _, _ ->
                doCancel()
                mUpdateGMSDialog!!.dismiss()
            }
            setMessage(getString(R.string.update_gms_dialog_description))
        }
        mUpdateGMSDialog = builder.create().also {
            it.setCanceledOnTouchOutside(false)
            it.show()
        }
    }

    private fun unregisterACLDisconnectedEventReceiver() {
        val context: Context = context ?: return
        try {
            AppLogger.i(TAG, "unregisterACLDisconnectedEventReceiver")
            // This runs from both the recovery runnable and onDestroy. The second call, or a call
            // when registration was skipped, throws, and that is swallowed here.
            context.unregisterReceiver(mAclDisconnectionEventReceiver)
        } catch (e: Throwable) {
            // ignore failure to unregister
        }
    }

    private fun superStartPairingProcess() {
        super.startPairingProcess()
    }

    override fun handleProblem(problem: PairingProblemChecker.Problem) {
        AppLogger.w(TAG, "handleProblem", "problem : $problem")
        // Only the GMS problem gets its own dialog. Every other problem goes to the shared error
        // dialog with the current device.
        if (problem == PairingProblemChecker.Problem.WEAR_OS_NEED_TO_GMS_UPDATE) {
            showGMSUpdateDialog()
        } else {
            showErrorDialog(currentDevice, problem)
        }
    }

    override fun handleProblemAfterPaired(
        device: BluetoothDevice?,
        problem: PairingProblemChecker.Problem,
        activity: Activity?
    ) {
        if (problem == PairingProblemChecker.Problem.NO_PROBLEM
            && currentDevice?.isWearOSDevice() == true
        ) {
            // HFP is connected before the permission step, and only for a problem-free Wear OS
            // device.
            BluetoothApiUtil.connectHFP(this.activity, device)
        }
        // With unified permissions, success continues through mCDMCallback instead of the base
        // class. Any problem still goes to the base handler.
        if(supportUnifiedPermission && problem == PairingProblemChecker.Problem.NO_PROBLEM){
            mIsCDMCancelCalled = false
            CDMUnifiedPermissionHelper.requestCDMUnifiedPermissions(this,currentDevice?.address, mCDMCallback)
        }else{
            super.handleProblemAfterPaired(device, problem, activity)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        AppLogger.i(TAG, "onActivityResult", "requestCode : $requestCode, resultCode : $resultCode")
        if (requestCode == 7001) {
            // After the store page returns, the check runs again. It assumes progressConnect never
            // passes a null problem.
            progressConnect { problem ->
                handleProblem(problem!!)
            }
        } else if(requestCode == CDMUnifiedPermissionHelper.SELECT_DEVICE_REQUEST_CODE){
            CDMUnifiedPermissionHelper.handleCDMResult(resultCode, mCDMCallback)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        AppLogger.i(TAG, "onCreate", "starts...")
        super.onCreate(savedInstanceState)
        val requestKey = CDMUnifiedPermissionHelper.SELECT_DEVICE_REQUEST_CODE.toString()
        // Registered in onCreate so the listener exists before the result arrives. On failure the
        // bond is removed and setup moves to the next fragment.
        parentFragmentManager.setFragmentResultListener(requestKey, this) { key, result ->
            AppLogger.i(TAG, "onFragmentResult", "requestKey : $key result : $result")
            if (result.getBoolean("success")) {
                mCDMCallback.onSuccess()
            } else {
                BluetoothApiUtil.removeBond(BluetoothApiUtil.getBluetoothDevice(currentDevice?.address))
                startNextFragment()
            }
        }
    }

    override fun onDestroy() {
        // Unregisters first so the receiver does not outlive the fragment when no disconnect ever
        // arrived.
        unregisterACLDisconnectedEventReceiver()
        super.onDestroy()
    }

    override fun startPairingProcess() {
        val needToStartModeChangeDiscovery =
            arguments?.getBoolean("needToStartModeChangeDiscovery", false) ?: false
        val needToAutoPairingByBLR =
            arguments?.getBoolean("needToAutoPairingByBLR", false) ?: false

        // When both flags are true, mode-change discovery wins and bond loss recovery is skipped.
        if (needToStartModeChangeDiscovery) {
            isUserVerifiedFromWatch = true
            startDiscoveryWithMode(ScannerMode.MODE_CHANGE)
        } else if (needToAutoPairingByBLR) {
            isUserVerifiedFromWatch = true
            registerACLDisconnectedEventReceiver()
            // Runs after BLR_DELAY unless an ACL disconnect triggers it earlier.
            delayedPairingHandler.postDelayed(bondLossRecoveryRunnable, BLR_DELAY)
        } else {
            super.startPairingProcess()
        }
    }

    /**
     * Initialized at construction, so it already exists when the lambdas in onCreate and
     * handleProblemAfterPaired use it.
     */
    private val mCDMCallback = object : CDMUnifiedPermissionHelper.ICDMUnifiedPermissionCallback {
        override fun onSuccess() {
            AppLogger.i(
                TAG,
                "ICDMUnifiedPermissionCallback:onSuccess",
                "go to the next step")
            handlePairingSuccess(activity)
        }

        override fun onCancel() {
            AppLogger.i(
                TAG,
                "ICDMUnifiedPermissionCallback.onCancel",
                "called .. mIsCDMCancelCalled : $mIsCDMCancelCalled continue next step ..")
            // A cancel is treated as consent to continue. The flag keeps repeated cancels from
            // calling handlePairingSuccess twice.
            if (!mIsCDMCancelCalled) {
                mIsCDMCancelCalled = true
                onSuccess()
            }
        }
    }
}
