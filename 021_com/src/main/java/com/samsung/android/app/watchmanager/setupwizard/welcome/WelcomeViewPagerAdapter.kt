/*
 * Supplies the pages of a welcome pager, each showing a device image, a title, a description and
 * an underlined link that opens the item's URL through the activity. When the input has more than
 * one entry, the list is padded at both ends, so adapter positions are one ahead of the input
 * list. onCreateViewHolder inflates one page layout per holder, and onBindViewHolder passes the
 * padded list's entry to ItemViewHolder.bind, which fills the views and sets the click listener.
 */
package com.samsung.android.app.watchmanager.setupwizard.welcome

import android.content.Intent
import android.net.Uri
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.samsung.android.app.watchmanager.R
import com.samsung.android.app.watchmanager.setupwizard.SetupWizardWelcomeActivity

import com.samsung.android.app.twatchmanager.log.AppLogger

class WelcomeViewPagerAdapter(private val mActivity: SetupWizardWelcomeActivity?,
                              data: List<WelcomeDeviceImageModel.ModelImageData>
) : RecyclerView.Adapter<WelcomeViewPagerAdapter.ItemViewHolder>() {
    // With more than one page, the last item is prepended and the first appended for circular paging.
    private val mData: List<WelcomeDeviceImageModel.ModelImageData> = if (data.size == 1) data else (listOf(data.last())
            + data
            + listOf(data.first()))

    override fun getItemCount(): Int {
        return mData.size
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        // Measure the item so its height can be logged before binding.
        val view = holder.itemView
        // Measuring with UNSPECIFIED only updates measuredHeight; height still holds the last
        // layout pass, which can be 0 for a fresh holder.
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        AppLogger.i("WelcomeViewPagerAdapter",
            "onBindViewHolder", "height : " + view.height + " measured ? "
                + view.measuredHeight)
        val currentData = mData.get(position)
        holder.bind(currentData)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(
            R.layout.welcome_page_layout,
            parent, false
        )
        return ItemViewHolder(itemView)
    }

    inner class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * If the page layout lacks any of these ids, the non-null assertions make creating the
         * holder fail.
         */
        private val image: ImageView = itemView.findViewById<ImageView>(R.id.welcome_image)!!
        private val title: TextView = itemView.findViewById<TextView>(R.id.title_text)!!
        private val description: TextView = itemView.findViewById<TextView>(R.id.description_text)!!
        private val learnMore: TextView = itemView.findViewById<TextView>(R.id.learn_more)!!
        fun bind(data: WelcomeDeviceImageModel.ModelImageData) {
            image.background = data.mImage
            title.text = data.mTitle
            description.text = data.mDescription
            // With a null mActivity the link text keeps whatever the layout or an earlier bind
            // set.
            val learnMoreStr = mActivity?.getString(R.string.privacypolicy_learn_more)
            if (learnMoreStr != null) {
                val content = SpannableString(learnMoreStr)
                content.setSpan(UnderlineSpan(), 0, content.length, 0)
                learnMore.text = content
                learnMore.isClickable = true
            }
            // Each bind replaces the listener, so a recycled holder opens the current item's URL;
            // failures such as no app handling it are caught and printed.
            learnMore.setOnClickListener { view: View? ->
                try {
                    val intent = Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse(data.mUrl)
                    )
                    if (mActivity != null) {
                        mActivity.startActivity(intent)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }
}
