/*
 * Supplies the pages of the welcome pager from the model entries, padding the list with a copy of
 * the last page in front and the first page at the end. realPageCount keeps the unpadded size for
 * accessibility text. Each bound page shows the image as a background along with title and
 * description, sets a spoken summary, and adds an underlined "learn more" link that opens the
 * entry's URL.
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

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.samsung.android.app.watchmanager.R
import com.samsung.android.app.watchmanager.setupwizard.SetupWizardWelcomeActivity

import com.samsung.android.app.twatchmanager.log.AppLogger

class WelcomeViewPageAdapter(private val mActivity: SetupWizardWelcomeActivity?,
                             data: List<WelcomeDeviceImageModel.ModelImageData>) :
    RecyclerView.Adapter<WelcomeViewPageAdapter.ItemViewHolder>() {

    /**
     * The padded list: its size is realPageCount + 2 unless only one page exists.
     */
    private lateinit var mData: List<WelcomeDeviceImageModel.ModelImageData>

    private var realPageCount = 0

    init {
        updateData(data)
    }

    inner class ItemViewHolder(view : View) : RecyclerView.ViewHolder(view) {
        private val page : ConstraintLayout = itemView.findViewById<ConstraintLayout>(R.id.page_layout)!!
        private val image : ImageView = itemView.findViewById<ImageView>(R.id.welcome_image)!!
        private val title : TextView = itemView.findViewById<TextView>(R.id.title_text)!!
        private val description : TextView = itemView.findViewById<TextView>(R.id.description_text)!!
        private val learnMore : TextView = itemView.findViewById<TextView>(R.id.learn_more)!!

        fun bind(data: WelcomeDeviceImageModel.ModelImageData, position: Int) {
            image.background = data.mImage
            title.text = data.mTitle
            description.text = data.mDescription
            // The adapter position is passed unchanged, so padded copies get positions 0 and
            // realPageCount + 1.
            page.contentDescription = getContentDescription(position)
            mActivity?.getString(R.string.privacypolicy_learn_more)?.let {
                SpannableString(it).apply {
                    // Underlines the whole text.
                    setSpan(UnderlineSpan(), 0, this.length, 0)
                    learnMore.text = this
                    learnMore.isClickable = true
                }
            }
            // A null URL or a missing handler throws; the exception is caught and printed, and
            // nothing opens.
            learnMore.setOnClickListener {
                try {
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(data.mUrl))
                    mActivity?.startActivity(intent)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Joins title, description and the formatted page text. With three pages, position 1 formats
     * with 1 and 3. Without an activity it returns an empty string.
     */
    private fun getContentDescription(position: Int) : String {
        val accessibilityBuilder : StringBuilder = StringBuilder()
        mActivity?.getString(R.string.welcome_page_of_description)?.let {
            val pageDesc = String.format(it, position, realPageCount)
            accessibilityBuilder.append(StringBuilder().append(mData[position].mTitle).append('\n').toString())
            accessibilityBuilder.append(StringBuilder().append(mData[position].mDescription).append('\n').toString())
            accessibilityBuilder.append(pageDesc)
        }

        return accessibilityBuilder.toString()
    }

    override fun getItemCount(): Int {
        return mData.size
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        // Measures with unspecified specs so the log can compare measured height with the laid-out
        // height, which may still be 0.
        holder.itemView.measure(0, 0)
        AppLogger.i("WelcomeViewPagerAdapter", "onBindViewHolder", "height : ${holder.itemView.height} measured ? ${holder.itemView.measuredHeight}")
        holder.bind(mData[position], position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // Not attached to the parent, since RecyclerView attaches the view itself.
        val view = inflater?.inflate(R.layout.welcome_page_layout, parent, false) as View
        return ItemViewHolder(view)
    }

    /**
     * Replaces the list without notifying observers. An empty list makes data.last() throw, so at
     * least one entry is required.
     */
    fun updateData(data : List<WelcomeDeviceImageModel.ModelImageData>) {
        realPageCount = data.size
        /**
         * Create new real data
         * If the data size is 1, no need to add fake data.
         *
         * Otherwise the last item is put in front and the first item at the end,
         * e.g. for 3 items: [third, first, second, third, first]
         */
        mData = if (data.size == 1) {
            data
        } else {
            listOf(data.last()) + data + listOf(data.first())
        }
    }
}
