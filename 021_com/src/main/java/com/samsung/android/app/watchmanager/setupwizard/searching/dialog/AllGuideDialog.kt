/*
 * Shows a help dialog that lists every guide item in a vertical list, with a close button and, on
 * Samsung devices, a contact-us button. The activity is held only weakly, and each use reads it
 * again and gives up if it is gone. showDialog builds the AlertDialog once through
 * initDialogBuilder and then reuses it. A caller can instead hand in its own dialog through
 * setDialog. clear dismisses the dialog and drops both references, so later builds return null.
 */
package com.samsung.android.app.watchmanager.setupwizard.searching.dialog

import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.samsung.android.app.global.utils.PlatformUtils
import com.samsung.android.app.twatchmanager.util.SALogUtil
import com.samsung.android.app.twatchmanager.util.UIUtils
import com.samsung.android.app.watchmanager.R
import com.samsung.android.app.watchmanager.setupwizard.contactus.ContactUsUtils
import com.samsung.android.app.watchmanager.setupwizard.searching.HelpGuideItemAdapter
import com.samsung.android.app.watchmanager.setupwizard.searching.HelpGuideItemBuilder
import com.samsung.android.app.twatchmanager.log.AppLogger
import java.lang.ref.WeakReference

class AllGuideDialog(activity: FragmentActivity) {

    /**
     * Cached dialog, which showDialog or setDialog fills and clear resets to null.
     */
    private var alertDialog: AlertDialog? = null
    /**
     * Weak so this helper never keeps the activity alive; after clear, get() returns null.
     */
    private val activityRef: WeakReference<FragmentActivity> = WeakReference(activity)

    private fun initHelpGuideRecyclerView(view: View, activityContext: FragmentActivity) {
        val helpItemRecyclerView = view.findViewById<RecyclerView>(R.id.help_guide_recycler_view)
        // Throws if the inflated layout has no help_guide_recycler_view.
        helpItemRecyclerView!!.apply {
            this.adapter = initHelpItems(activityContext)
            // Vertical list whose layout manager refuses horizontal scrolling, so only vertical
            // scrolling is possible.
            layoutManager = object: LinearLayoutManager(activityContext, LinearLayoutManager.VERTICAL, false) {
                override fun canScrollHorizontally(): Boolean {
                    return false
                }
            }
        }
    }

    private fun onClickContactUs() {
        AppLogger.i(TAG, "onClickContactUs")
        SALogUtil.insertSALog("515", "5003", "Contact us")
        // The activity is read again inside the block because it may be cleared between posting
        // and running.
        UIUtils.updateOnUIThread(activityRef.get()) {
            activityRef.get()?.let { ContactUsUtils.startContactUsProcess(it) }
        }
    }

    fun clear() {
        // Any exception from dismiss is swallowed, so the fields below are still reset.
        runCatching {
            alertDialog?.run {
                if (isShowing) dismiss()
            }
        }
        alertDialog = null
        activityRef.clear()
    }

    /**
     * Returns a builder rather than a dialog, so callers can replace buttons before create(). It
     * returns null when the activity is gone or inflation gives null.
     */
    fun initDialogBuilder(): AlertDialog.Builder? {
        AppLogger.i(TAG, "createDialog", "starts...")
        val layoutView = activityRef.get()?.layoutInflater?.inflate(
            R.layout.layout_devicelist_content_no_devices_guide,
            null
        )
        val activity = activityRef.get()

        if (layoutView != null && activity != null) {
            initHelpGuideRecyclerView(layoutView, activity)
            val dialog = UIUtils.getAlertDialogBuilder(activity).apply {
                // dialog title
                setTitle(R.string.no_gear_title)
                setView(layoutView)
                setPositiveButton(R.string.button_text_close) { dialogInterface, _ ->
                    dialogInterface?.dismiss()
                }
                // cancelable
                setCancelable(true)
                // The contact-us button is added only when PlatformUtils reports a Samsung device.
                if (PlatformUtils.isSamsungDevice()) {
                    setNeutralButton(R.string.welcome_to_samsung_gear_promotion_contact_us) { _, _ ->
                        onClickContactUs()
                    }
                }
            }
            return dialog
        }
        return null
    }

    fun initHelpItems(activityContext: FragmentActivity): HelpGuideItemAdapter {
        AppLogger.i(TAG, "initHelpItems")
        return HelpGuideItemAdapter(activityContext, HelpGuideItemBuilder.getAllModel(activityContext))
    }

    fun setDialog(dialog: AlertDialog?) {
        alertDialog = dialog
    }

    fun showDialog() {
        if (alertDialog == null) {
            // Built only on the first call; a null builder leaves alertDialog null and nothing is
            // shown.
            alertDialog = initDialogBuilder()?.create()
        }
        alertDialog?.show()
    }

    override fun toString(): String {
        return TAG
    }

    companion object {
        private const val TAG = "AllGuideDialog"
    }
}
