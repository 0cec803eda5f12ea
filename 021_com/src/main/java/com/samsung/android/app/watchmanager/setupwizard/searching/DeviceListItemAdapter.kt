/*
 * Shows scanned wearable devices as RecyclerView rows and reports taps back through
 * IItemSelectedListener. onCreateViewHolder inflates a row, and its holder looks up the child
 * views once and installs the click handler. onBindViewHolder then fills the icon, name and sub
 * text for the device at that position. The click handler reads items at the holder's current
 * adapter position, so it uses the list as it is when tapped, not as it was when bound.
 */
package com.samsung.android.app.watchmanager.setupwizard.searching

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.samsung.android.app.twatchmanager.log.AppLogger

import com.samsung.android.app.twatchmanager.connectionmanager.define.WearableDevice
import com.samsung.android.app.watchmanager.R
import com.samsung.android.app.watchmanager.setupwizard.utils.setOnSingleClickListener
import com.samsung.android.app.watchmanager.ui.progress.CompatProgressBar

class DeviceListItemAdapter(
    var context: Context, var items: List<WearableDevice>, var itemSelectedListener: IItemSelectedListener
) : RecyclerView.Adapter<DeviceListItemAdapter.ItemViewHolder?>() {
    val TAG: String = "DeviceListItemAdapter"

    /**
     * Receives the tapped device, that row's progress bar and whether the row's exclamation icon
     * was visible; every bind sets that icon to GONE, so the flag is true only if the icon was
     * made visible after binding.
     */
    interface IItemSelectedListener {
        fun onItemSelected(selected: WearableDevice, progressBar: CompatProgressBar?, exclamationVisible: Boolean)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        val item = items[position]

        if (item != null) {
            if (position == 0) {
                holder.divider?.visibility = View.GONE
            }
            // Cleared when the device has no rule so a recycled row does not keep the previous
            // device's icon.
            if (item.rule != null) {
                holder.iconView?.setImageResource(item.rule.scanningIconId)
            } else {
                holder.iconView?.setImageDrawable(null)
            }

            holder.deviceNameText?.let {
                // Prefers a non-empty alias and falls back to the name, e.g. an alias of "" or
                // null shows the name.
                it.text = item.alias?.takeIf { c -> c.isNotEmpty() }
                    ?: item.name
            }
            holder.subText?.let {
                // Restored devices show the sub text and give the name text the sub-text margin on
                // top and bottom, using 0 if resources are unavailable; the margins are only set
                // when the name view uses ConstraintLayout params.
                val description: String = if (item.isRestoredDevice()) {
                    holder.subText?.visibility = View.VISIBLE
                    val layoutParams = holder.deviceNameText?.layoutParams
                    val constraintLayoutParams = if (layoutParams is ConstraintLayout.LayoutParams) {
                        layoutParams
                    } else {
                        null
                    }
                    constraintLayoutParams?.run {
                        val margin = context.resources?.getDimensionPixelOffset(R.dimen.device_list_item_text_with_sub_top_bottom_margin)
                            ?: 0
                        topMargin = margin
                        bottomMargin = margin
                    }
                    if (item.isWristWearable()) {
                        context.getString(R.string.device_list_smart_switch_sub_text_for_watch)
                    } else {
                        context.getString(R.string.device_list_smart_switch_sub_text)
                    }
                } else {
                    holder.subText?.visibility = View.GONE
                    ""
                }
                it.text = description
            }

            holder.exclamationIcon?.visibility = View.GONE
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // attachToRoot is false because RecyclerView attaches the row itself.
        val itemView: View = inflater?.inflate(R.layout.search_list_item_layout, parent, false) as View
        return ItemViewHolder(itemView)
    }

    inner class ItemViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        var iconView: ImageView? = null
        var deviceNameText: TextView? = null
        var subText: TextView? = null
        var progress: CompatProgressBar? = null
        var exclamationIcon: ImageView? = null
        var divider: View? = null

        init {
            this.iconView = v.findViewById(R.id.icon)
            this.deviceNameText = v.findViewById(R.id.device_item_text)
            this.subText = v.findViewById(R.id.device_item_sub_text)
            this.progress = v.findViewById(R.id.progress_circle)
            this.exclamationIcon = v.findViewById(R.id.exclamation_icon)
            this.divider = v.findViewById(R.id.divider)
            v.setOnSingleClickListener(5000L) {
                AppLogger.i(TAG, "ItemViewHolder.onClick", " clicked position : $bindingAdapterPosition")
                // bindingAdapterPosition is NO_POSITION while the row is not bound to an item,
                // such as right after removal, and indexing items with it would throw.
                if (bindingAdapterPosition != RecyclerView.NO_POSITION) {
                    itemSelectedListener.onItemSelected(items[bindingAdapterPosition], progress, exclamationIcon?.visibility == View.VISIBLE)
                }
            }
        }
    }
}
