/*
 * Maps each way an update can fail to a pair of string resources, a title and a description, and
 * builds the alert that shows them. A failure reported by the platform installer is first turned
 * into a fail type by its status. The caller then passes that type and its button listeners to
 * makeDialogBuilder, and it shows the returned builder itself.
 */
package com.samsung.android.app.twatchmanager.update

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.pm.PackageInstaller
import androidx.appcompat.app.AlertDialog
import com.samsung.android.app.watchmanager.R

/**
 * Why a download or an install failed, with the title and description the user is shown, and
 * the dialog that tells it.
 */
object FailDialogHelper {

    /**
     * Most types share one title and differ only in their description. INSTALL_FAIL_BY_STORAGE
     * pairs the install title with the same storage description as DOWNLOAD_FAIL_BY_STORAGE, so
     * both storage cases read the same text.
     */
    enum class FailType(val titleId: Int, val descId: Int) {
        DOWNLOAD_FAIL_BY_NETWORK(R.string.update_fail_download_title, R.string.update_fail_network_desc),
        DOWNLOAD_FAIL_BY_STORAGE(R.string.update_fail_download_title, R.string.update_fail_storage_desc),
        DOWNLOAD_URL_RESULT_INVALID(R.string.update_fail_download_title, R.string.update_fail_url_invalid_desc),
        DOWNLOAD_FAIL_BY_CHINA_SA_IS_NOT_SIGNED(R.string.update_fail_download_title, R.string.update_fail_china_sa_desc),
        DOWNLOAD_FAIL_BY_CHINA_SIM_MISMATCH(R.string.update_fail_download_title, R.string.update_fail_china_sim_desc),
        DOWNLOAD_FAIL_BY_EOS_PACKAGE(R.string.update_fail_download_title, R.string.update_fail_eos_desc),
        DOWNLOAD_FAIL_BY_UNSUPPORTED_OS_OVER_MAX(R.string.update_fail_os_over_max_title, R.string.update_fail_os_over_max_desc),
        DOWNLOAD_FAIL_BY_UNSUPPORTED_OS_UNDER_MIN(R.string.update_fail_os_under_min_title, R.string.update_fail_os_under_min_desc),
        INSTALL_FAIL_BY_STORAGE(R.string.update_fail_install_title, R.string.update_fail_storage_desc),
        INSTALL_FAIL_BY_UNKNOWN(R.string.update_fail_install_title, R.string.update_fail_unknown_desc),
        RULE_SYNC_INVALID_DEVICE_NAME(R.string.update_fail_download_title, R.string.update_fail_rule_sync_desc);
    }

    /**
     * The fail type of an install the platform's package installer reported with [status]: no
     * room on the phone, or any other failure.
     */
    @JvmStatic
    fun getInstallFailTypeFromErrorCode(context: Context?, status: Int, errorCode: Int): FailType =
        if (status == PackageInstaller.STATUS_FAILURE_STORAGE) FailType.INSTALL_FAIL_BY_STORAGE
        else FailType.INSTALL_FAIL_BY_UNKNOWN

    /**
     * A dialog telling [type], with OK (and Cancel when [cancelListener] is given).
     */
    @JvmStatic
    fun makeDialogBuilder(
        activity: Activity?,
        type: FailType,
        okListener: DialogInterface.OnClickListener?,
        cancelListener: DialogInterface.OnClickListener?
    ): AlertDialog.Builder {
        // A null activity throws a NullPointerException at the !! operator before any dialog is
        // built. Because setCancelable is false, the back key and a touch outside cannot dismiss
        // the dialog; only a button closes it.
        val builder = AlertDialog.Builder(activity!!)
            .setTitle(type.titleId)
            .setMessage(type.descId)
            .setPositiveButton(android.R.string.ok, okListener)
            .setCancelable(false)
        // Without a cancel listener the dialog has only OK, so the positive listener is the user's
        // only way out.
        if (cancelListener != null) {
            builder.setNegativeButton(android.R.string.cancel, cancelListener)
        }
        return builder
    }
}
