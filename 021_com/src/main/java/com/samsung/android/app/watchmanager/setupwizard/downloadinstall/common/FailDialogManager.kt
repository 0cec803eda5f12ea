/*
 * Builds and shows an alert dialog for one download or install failure type. init must run first:
 * it stores the activity, callback, device and target info, creates both button listeners, and
 * then gets a builder from FailDialogHelper with those listeners. Last, it adjusts the builder's
 * content for the type. The listener step must come before the builder, because the builder
 * receives the listeners. The content step must come after, because it changes the builder and the
 * network case reads cancelBtnListener. showDialog creates and shows a new dialog from the stored
 * builder.
 */
package com.samsung.android.app.watchmanager.setupwizard.downloadinstall.common

import com.samsung.android.app.twatchmanager.log.AppLogger

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

import com.samsung.android.app.twatchmanager.connectionmanager.define.WearableDevice
import com.samsung.android.app.twatchmanager.update.FailDialogHelper
import com.samsung.android.app.twatchmanager.update.FailDialogHelper.FailType
import com.samsung.android.app.watchmanager.R
import com.samsung.android.app.watchmanager.setupwizard.downloadinstall.ConnectionTargetInfo

class FailDialogManager {

    private val TAG: String = FailDialogManager::class.java.simpleName

    private lateinit var activity: Activity
    private lateinit var failButtonCallback: IFailButtonCallback
    private lateinit var currentDevice: WearableDevice
    private lateinit var connectionTargetInfo: ConnectionTargetInfo
    private lateinit var okBtnListener: DialogInterface.OnClickListener
    private lateinit var cancelBtnListener: DialogInterface.OnClickListener
    private lateinit var builder: AlertDialog.Builder

    /**
     * Types not listed keep whatever content FailDialogHelper set.
     */
    private fun setBuilderContents(type: FailType) {
        AppLogger.d(TAG, "setBuilderDetail - type:${type.name}")

        when (type) {
            FailType.DOWNLOAD_FAIL_BY_NETWORK -> setBuilderFailByNetwork(cancelBtnListener)
            FailType.DOWNLOAD_FAIL_BY_UNSUPPORTED_OS_OVER_MAX,
            FailType.DOWNLOAD_FAIL_BY_UNSUPPORTED_OS_UNDER_MIN -> setBuilderFailByUnsupportedOS(type)
            FailType.DOWNLOAD_FAIL_BY_EOS_PACKAGE -> setBuilderFailByEos(activity)
            FailType.DOWNLOAD_FAIL_BY_STORAGE,
            FailType.INSTALL_FAIL_BY_STORAGE -> setBuilderFailByStorage()
            else -> Unit
        }
    }

    /**
     * The title is formatted with the device name for both OS types. Only OVER_MAX replaces the
     * message, using the device category. UNDER_MIN keeps the helper's message.
     */
    private fun setBuilderFailByUnsupportedOS(type: FailType) {
        val titleId = type.titleId
        val descId = type.descId
        builder.let {
            it.setTitle(activity.getString(titleId, currentDevice.name))
            if (type == FailType.DOWNLOAD_FAIL_BY_UNSUPPORTED_OS_OVER_MAX) {
                it.setMessage(activity.getString(descId, currentDevice.category))
            }
        }
    }

    private fun setBuilderFailByStorage() {
        // DOWNLOAD_FAIL_BY_STORAGE's description is used for INSTALL_FAIL_BY_STORAGE as well.
        val descId = FailType.DOWNLOAD_FAIL_BY_STORAGE.descId
        val description = activity.getString(descId, activity.getString(R.string.app_name))
        builder.setMessage(description)
    }

    /**
     * Only the negative button's label is replaced. For this type, its listener exits the
     * activity.
     */
    private fun setBuilderFailByNetwork(failDialogCancelListener: DialogInterface.OnClickListener?) {
        builder.setNegativeButton(
            activity.getString(R.string.uhm_update_cancel_popup_button_ok),
            failDialogCancelListener
        )
    }

    /**
     * The parameter hides the activity field, but init passes the same object.
     */
    private fun setBuilderFailByEos(activity: Activity) {

        var msg = activity.getString(FailType.DOWNLOAD_FAIL_BY_EOS_PACKAGE.descId)
        // Placeholders 4 to 6 are removed and 7 becomes a space. This leaves only positions 1 to
        // 3, which the format call below fills.
        msg = msg.replace("%4\$s", "")
            .replace("%5\$s", "")
            .replace("%6\$s", "")
            .replace("%7\$s", " ")

        val deviceName = connectionTargetInfo.getDeviceNameToConnect()
        // Positional arguments: %1$s and %2$s both get the device name, and %3$s gets the
        // end-of-service year as text.
        msg = String.format(
            msg,
            deviceName,
            deviceName,
            currentDevice.rule.eosYear.toString()
        )

        // Link the msg.
        val inflater = activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val dialogView = inflater.inflate(R.layout.link_text_dialog, null)
        AppLogger.i(TAG, "setBuilderFailByEos", "msg : $msg")

        dialogView?.run {
            findViewById<TextView>(R.id.message_text)?.let {
                it.text = msg
                it.movementMethod = LinkMovementMethod.getInstance()
            }
        }
        builder.let {
            // to set the linked msg
            it.setMessage(null)
            it.setView(dialogView)
        }
    }

    private fun setButtonListener(type: FailType) {
        AppLogger.d(TAG, "setBuilderDetail - type:${type.name}")


        // Positive button outcomes: a network failure retries the download; OS, end-of-service,
        // region, SIM and storage failures exit; invalid name, invalid URL and unknown install
        // failures open contact us. Any other type only logs an error.
        okBtnListener =
            DialogInterface.OnClickListener { dialog, _ ->
                when (type) {
                    FailType.DOWNLOAD_FAIL_BY_NETWORK -> {
                        dialog.dismiss()
                        failButtonCallback.onStartDownload()
                    }
                    FailType.DOWNLOAD_FAIL_BY_UNSUPPORTED_OS_OVER_MAX,
                    FailType.DOWNLOAD_FAIL_BY_UNSUPPORTED_OS_UNDER_MIN,
                    FailType.DOWNLOAD_FAIL_BY_EOS_PACKAGE,
                    FailType.DOWNLOAD_FAIL_BY_CHINA_SA_IS_NOT_SIGNED,
                    FailType.DOWNLOAD_FAIL_BY_CHINA_SIM_MISMATCH,
                    FailType.DOWNLOAD_FAIL_BY_STORAGE,
                    FailType.INSTALL_FAIL_BY_STORAGE -> {
                        dialog.dismiss()
                        failButtonCallback.onExitActivity()
                    }
                    FailType.RULE_SYNC_INVALID_DEVICE_NAME, FailType.DOWNLOAD_URL_RESULT_INVALID, FailType.INSTALL_FAIL_BY_UNKNOWN -> {
                        dialog.dismiss()
                        failButtonCallback.onStartContactUs()
                    }
                    else -> AppLogger.e(TAG, "setButtonListener - Positive Button", "Type Error - ${type.name}")
                }
            }

        // Negative button outcomes: the network case and the three contact-us types exit. Any
        // other type only logs an error.
        cancelBtnListener =
            DialogInterface.OnClickListener { dialog, _ ->
                when (type) {
                    FailType.DOWNLOAD_FAIL_BY_NETWORK, FailType.RULE_SYNC_INVALID_DEVICE_NAME, FailType.DOWNLOAD_URL_RESULT_INVALID, FailType.INSTALL_FAIL_BY_UNKNOWN -> {
                        dialog.dismiss()
                        failButtonCallback.onExitActivity()
                    }
                    else -> AppLogger.e(TAG, "setButtonListener - Negative Button", "Type Error - ${type.name}")
                }
            }
    }

    fun init(activity: Activity, type: FailType, failButtonCallback: IFailButtonCallback, currentDevice: WearableDevice, connectionTargetInfo: ConnectionTargetInfo) {
        AppLogger.d(TAG, "init")
        this.activity = activity
        this.failButtonCallback = failButtonCallback
        this.currentDevice = currentDevice
        this.connectionTargetInfo = connectionTargetInfo

        setButtonListener(type)
        builder = FailDialogHelper.makeDialogBuilder(activity, type, okBtnListener, cancelBtnListener)
        setBuilderContents(type)
    }

    /**
     * A new dialog is created on every call, so calling twice shows two dialogs.
     */
    fun showDialog() {
        if(::builder.isInitialized) {
            AppLogger.d(TAG, "showDialog")
            builder.create().show()
        } else {
            AppLogger.e(TAG, "showDialog", "Builder is not initialized yet. Please call init first.")
            failButtonCallback.onExitActivity()
        }
    }
}
