/*
 * A RecyclerView adapter that shows welcome pages for a device. When there is more than one page,
 * it pads the page list with a copy of the last page in front and a copy of the first page at the
 * end. Each bound page gets an image, a title, an accessibility description and a learn-more
 * button that opens the page URL, plus a watch-face button for watch pages. The activity is held
 * only weakly, and release() drops it. mData is lateinit, so updateData, which init calls, must
 * run before any count or bind.
 */
package com.samsung.android.app.watchmanager.setupwizard.welcome

import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.samsung.android.app.global.utils.PlatformUtils
import com.samsung.android.app.twatchmanager.util.SALogUtil
import com.samsung.android.app.twatchmanager.util.setSafeOnClickListener
import com.samsung.android.app.watchmanager.R
import com.samsung.android.app.watchmanager.setupwizard.activity.BasePluginStartActivity
import com.samsung.android.app.watchmanager.setupwizard.downloadinstall.watchface.WFManagerLauncher
import com.samsung.android.app.watchmanager.setupwizard.watchface.WatchFaceManagerUtil

import java.lang.ref.WeakReference

import com.samsung.android.app.twatchmanager.log.AppLogger

class WelcomeDevicePageAdapter(activity: BasePluginStartActivity, data: List<WelcomeDevicePageModel.DevicePageData>) : RecyclerView.Adapter<WelcomeDevicePageAdapter.ItemViewHolder>() {
    private val TAG = WelcomeDevicePageAdapter::class.simpleName
    /**
     * Holds the page count before padding, so the accessibility text reports the real total and
     * not the padded list size.
     */
    private var realPageCount = 0
    /**
     * Every use goes through get() and accepts null, so strings, the browser and the launcher are
     * skipped once the activity is gone or release() has run.
     */
    private val activityRef = WeakReference<BasePluginStartActivity>(activity)
    private lateinit var mData: List<WelcomeDevicePageModel.DevicePageData>

    init {
        updateData(data)
    }

    override fun getItemCount(): Int {
        return mData.size
    }

    inner class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val page = itemView.findViewById<ConstraintLayout>(R.id.page_layout)!!
        private val image = itemView.findViewById<ImageView>(R.id.welcome_image)!!
        private val title = itemView.findViewById<TextView>(R.id.title_text)!!
        private val learnMore = itemView.findViewById<Button>(R.id.learn_more)!!
        private val watchfaceManagerLayout = itemView.findViewById<RelativeLayout>(R.id.watchface_manager_layout)!!
        private val watchfaceManagerText = itemView.findViewById<TextView>(R.id.watchface_manager_text)!!
        private val watchfaceManagerBadge: ImageView = itemView.findViewById<ImageView>(R.id.wf_new_badge)!!

        private fun requestPageLayout(holder: ItemViewHolder) {
            holder.page.requestLayout()
        }

        private fun onLearnMoreClick(data: WelcomeDevicePageModel.DevicePageData, adapter: WelcomeDevicePageAdapter, it: View) {
            SALogUtil.insertSALog("510", "5124", "learn more", data.category.loggingDetail)
            adapter.activityRef.get()?.let { PlatformUtils.openBrowser(it, data.mUrl) }
        }

        private fun onWatchfaceClick(adapter: WelcomeDevicePageAdapter, holder: ItemViewHolder, it: View) {
            // The badge work runs only while the badge may still show: it hides the badge and
            // appends the button TTS string to the button's content description.
            if (WatchFaceManagerUtil.isBadgeCanShow()) {
                WatchFaceManagerUtil.setBadgeVisibility()
                AppLogger.logFlag("watchfaceExperienceLayout - visibility ",
                    adapter.TAG,
                    "bind",
                    WatchFaceManagerUtil.isBadgeCanShow())
                holder.watchfaceManagerBadge.visibility = View.GONE
                holder.watchfaceManagerText.contentDescription =
                        StringBuilder(holder.watchfaceManagerText.text).append(", ")
                            .append(adapter.activityRef.get()?.getString(R.string.button_tts)).toString()
            }
            WatchFaceManagerUtil.resizeButtonPadding(adapter.activityRef.get(), holder.watchfaceManagerLayout)
            SALogUtil.insertSALog("510", "5123",
                "Launch Watchface Experience from", adapter.activityRef.get()?.packageName)
            WFManagerLauncher.startLaunchProcess(adapter.activityRef.get())
        }

        fun bind(data: WelcomeDevicePageModel.DevicePageData, position: Int) {
            image.setImageDrawable(data.mImage)
            title.text = data.mTitle
            page.contentDescription = getContentDescription(position)
            activityRef.get()?.getString(R.string.privacypolicy_learn_more)?.let {
                learnMore.text = it
                learnMore.contentDescription = it
            }
            // A null or empty URL leaves the button visible but disabled.
            learnMore.isEnabled = !data.mUrl.isNullOrEmpty()
            learnMore.setOnClickListener {
                onLearnMoreClick(data, this@WelcomeDevicePageAdapter, it)
            }
            // VERSION_CODES.R is API 30. Recycled holders may have shown the button before, so the
            // else branch must hide it explicitly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && data.category == WelcomeDevicePageModel.WelcomeDeviceCategory.WELCOME_WATCH) {
                WatchFaceManagerUtil.setWatchFaceButtonView(activityRef.get(), watchfaceManagerLayout,
                    watchfaceManagerText, watchfaceManagerBadge)
                watchfaceManagerLayout.setSafeOnClickListener(2000L) {
                    onWatchfaceClick(this@WelcomeDevicePageAdapter, this, it)
                }
            } else {
                watchfaceManagerLayout.visibility = View.GONE
            }
            // The layout request is posted so it runs after the current binding and layout pass,
            // not during it.
            page.post {
                requestPageLayout(this@ItemViewHolder)
            }
        }
    }

    /**
     * Builds the title, a newline, then the formatted page text using the padded position and
     * realPageCount. For pages A,B,C, position 1 (A) is formatted with 1 and 3. If the activity is
     * gone, this returns an empty string.
     */
    private fun getContentDescription(position: Int) = StringBuilder().let {
            activityRef.get()?.getString(R.string.welcome_page_of_description)?.let { format ->
                String.format(
                    format, position,
                    realPageCount)
            }?.let { result ->
                it.append(mData[position].mTitle + "\n")
                it.append(result)
            }
            it.toString()
        }

    /**
     * Call this when the owning activity goes away. The adapter stays usable, but every
     * activity-dependent step becomes a no-op.
     */
    fun release() {
        activityRef.clear()
    }

    fun updateData(data: List<WelcomeDevicePageModel.DevicePageData>) {
        realPageCount = data.size
        // For A,B,C this gives C,A,B,C,A, so getItemCount is 5 and realPageCount is 3. A single
        // page is kept unpadded. An empty list makes data.last() throw NoSuchElementException.
        mData = if (data.size != 1) {
            // Add heading and tailing items that would be exactly same to actual last and first ones
            listOf(data.last()) + data + listOf(data.first())
        } else {
            data
        }
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        // Both specs are 0, which is MeasureSpec.UNSPECIFIED, so the item view measures to its own
        // wanted size before its content is bound.
        holder.itemView.measure(0, 0)
        holder.bind(mData[position], position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        // attachToRoot is false because RecyclerView attaches the item itself, while parent still
        // supplies the layout params.
        val itemLayout = LayoutInflater.from(parent.context)?.inflate(R.layout.welcome_device_page_layout, parent, false) as View
        return ItemViewHolder(itemLayout)
    }
}
