/*
 * Shows and lays out the watch faces button, with a badge whose visibility comes from a
 * badge_available flag in private preferences. The flag defaults to true, and setBadgeVisibility
 * only sets it to false, so once that call has run the badge stays hidden on later views.
 * setWatchFaceButtonView sets the label, hides the button when the label is empty, sets the badge
 * from the flag and then adjusts the padding. The padding step reads the same flag, so the spacing
 * leaves room for the badge only while the badge shows.
 */
package com.samsung.android.app.watchmanager.setupwizard.watchface

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.samsung.android.app.global.GlobalData
import com.samsung.android.app.watchmanager.R
import com.samsung.android.app.watchmanager.setupwizard.activity.BasePluginStartActivity

object WatchFaceManagerUtil {

    private const val TAG = "WatchFaceManagerUtil"

    fun isBadgeCanShow(): Boolean {
        var result = false
        val prefs =
            GlobalData.appContext.getSharedPreferences("watch_face_experience_pref", Context.MODE_PRIVATE)
        if (null != prefs) {
            // A missing key counts as true, so the badge shows until setBadgeVisibility runs.
            result = prefs.getBoolean("badge_available", true)
        }
        return result
    }

    fun resizeButtonPadding(activity: BasePluginStartActivity?, layout: RelativeLayout) {
        // With a null activity the padding is left unchanged.
        activity?.resources?.let { res ->
            val defaultPadding =
                res.getDimension(R.dimen.wf_default_padding).toInt()
            var startPadding = defaultPadding
            val topBottomPadding =
                res.getDimension(R.dimen.wf_vertical_padding).toInt()
            var endPadding = defaultPadding
            // Wider start padding makes room for the badge dot, and the end side takes the
            // vertical padding value instead of the default.
            if (isBadgeCanShow()) {
                startPadding =
                    res.getDimension(R.dimen.wf_start_padding_when_dot_exist)
                        .toInt()
                endPadding =
                    res.getDimension(R.dimen.wf_vertical_padding).toInt()
            }
            layout.setPadding(
                startPadding,
                topBottomPadding,
                endPadding,
                topBottomPadding
            )
        }
    }

    fun setBadgeVisibility() {
        val prefs = GlobalData.appContext.getSharedPreferences(
            "watch_face_experience_pref",
            Context.MODE_PRIVATE
        ) ?: return
        // apply writes to disk asynchronously, but isBadgeCanShow in this process sees false at
        // once through the in-memory preferences.
        prefs.edit().putBoolean("badge_available", false).apply()
    }

    fun setWatchFaceButtonView(
        activity: BasePluginStartActivity?,
        layout: RelativeLayout,
        textView: TextView,
        badge: ImageView
    ) {
        layout.visibility = View.VISIBLE
        // A null activity yields an empty label, which hides the button below.
        textView.text = activity?.getString(R.string.watchfaces) ?: ""
        // Hide the whole button when there is no label to show
        if (textView.text.isEmpty()) {
            layout.visibility = View.GONE
            return
        }
        badge.visibility = if (isBadgeCanShow()) View.VISIBLE else View.GONE
        textView.contentDescription = textView.text.toString()
        resizeButtonPadding(activity, layout)
    }

}
