/*
 * Tracks whether a "newly added" badge should appear on the watch face button. The flag lives in a
 * private shared preference that defaults to true until setBadgeVisibility writes false.
 * setWatchFaceButtonView sets the label, hides the whole layout when the label is empty, and
 * toggles the badge from that flag. It then builds the accessibility description and finally calls
 * resizeButtonPadding, which reads the same flag again to choose the padding.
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

object WatchFaceExperienceUtil{
    private val TAG = javaClass.simpleName
    private val WATCHFACE_EXPERIENCE_PREF = "watchface_experience_pref"
    private val BADGE_AVAILABLE = "badge_available"

    /**
     * Returns true when the key was never written, so the badge shows by default; returns false
     * only if the preferences object comes back null.
     */
    fun isBadgeCanShow(): Boolean {
        val pref = GlobalData.appContext.getSharedPreferences(WATCHFACE_EXPERIENCE_PREF, Context.MODE_PRIVATE) ?: return false
        return pref.getBoolean(BADGE_AVAILABLE, true)
    }

    fun resizeButtonPadding(activity: BasePluginStartActivity?, layout: RelativeLayout) {

        val resource = activity?.resources ?: return

        var startPadding = resource.getDimension(R.dimen.wf_default_padding).toInt()
        val verticalPadding = resource.getDimension(R.dimen.wf_vertical_padding).toInt()
        var endPadding = startPadding

        // With the badge showing, start padding switches to the dot-specific dimension, and end
        // padding switches to the vertical dimension instead of matching the default start
        // padding.
        if (isBadgeCanShow()) {
            startPadding = resource.getDimension(R.dimen.wf_start_padding_when_dot_exist).toInt()
            endPadding = resource.getDimension(R.dimen.wf_vertical_padding).toInt()
        }

        layout.setPadding(startPadding, verticalPadding, endPadding, verticalPadding)
    }

    fun setBadgeVisibility() {
        val pref = GlobalData.appContext.getSharedPreferences(WATCHFACE_EXPERIENCE_PREF, Context.MODE_PRIVATE) ?: return

        // apply updates the in-memory preferences at once, so later isBadgeCanShow calls return
        // false even before the disk write completes.
        pref.edit().putBoolean(BADGE_AVAILABLE, false).apply()
    }

    fun setWatchFaceButtonView(activity: BasePluginStartActivity?, layout: RelativeLayout, textView: TextView, badge: ImageView) {
        layout.visibility = View.VISIBLE

        val defaultString = activity?.getString(R.string.watchfaces) ?: ""
        textView.text = defaultString

        // A null activity yields an empty label, so the button is hidden and the badge,
        // description and padding are left untouched.
        if (textView.text.isEmpty()) {
            layout.visibility = View.GONE
            return
        }

        // Set dot icon
        badge.visibility = if(isBadgeCanShow()) {
            View.VISIBLE
        } else {
            View.GONE
        }

        val nameBuilder = StringBuilder(textView.text)

        // The description becomes the label, then ", ", then the newly-added text, then ", ", then
        // the button text.
        if (badge.visibility == View.VISIBLE) {
            nameBuilder.append(", ")
            nameBuilder.append(activity?.getString(R.string.newly_added_tts))
            nameBuilder.append(", ")
            nameBuilder.append(activity?.getString(R.string.button_tts))
        }

        textView.contentDescription = nameBuilder.toString()

        resizeButtonPadding(activity, layout)
    }
}
