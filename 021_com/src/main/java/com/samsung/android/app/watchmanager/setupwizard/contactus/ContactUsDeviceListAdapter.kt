/*
 * Shows a list of device names in a RecyclerView, each row with a check box and an icon looked up
 * through RuleRepository. Clicking a row flips the item's isChecked flag and sends a running count
 * to checkedCountChangedListener. getSelectedDeviceNames later reads the flags back from data.
 */
package com.samsung.android.app.watchmanager.setupwizard.contactus

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.samsung.android.app.twatchmanager.rules.RuleRepository
import com.samsung.android.app.watchmanager.R

class ContactUsDeviceListAdapter(
    private var data: List<ContactUsDeviceItem>, private val checkedCountChangedListener: (Int) -> Unit
) : RecyclerView.Adapter<ContactUsDeviceListAdapter.ViewHolder>() {

    /**
     * Starts at 0 and changes only on row clicks, so it counts clicks that checked minus clicks
     * that unchecked. Items already checked in data are not counted.
     */
    private var selectedCount: Int = 0

    override fun getItemCount(): Int {
        return data.size
    }

    fun getSelectedDeviceNames(): String {
        val selectedItems = StringBuffer()

        data.forEach { item ->
            if (item.isChecked) {
                // For checked items A and C this builds "#A #C " and trim removes the last space;
                // with no checked items the result is an empty string.
                selectedItems.append("#" + item.deviceName + " ")
            }
        }

        return selectedItems.toString().trim()
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        viewHolder.itemView.visibility = View.VISIBLE
        val item = data[position]

        var res = RuleRepository.findRule(item.deviceName)
        if (res == null) {
            // Resource id 0 clears the icon when no rule matches the device name.
            viewHolder.deviceIcon.setImageResource(0)
        } else {
            viewHolder.deviceIcon.setImageResource(res.scanningIconId)
        }

        viewHolder.deviceName.text = item.deviceName
        viewHolder.selectBtn.isChecked = item.isChecked

        if (position == 0) {
            viewHolder.appItemDivider.visibility = View.GONE
        }

        // Toggle the selection and report the new selected count
        viewHolder.itemView.setOnClickListener {
            // The listener keeps the item and position from this bind; notifyItemChanged then
            // rebinds the row and installs a new listener.
            val isCheck: Boolean = !viewHolder.selectBtn.isChecked
            viewHolder.selectBtn.isChecked = isCheck
            item.isChecked = isCheck
            notifyItemChanged(position)

            if (isCheck == true) {
                selectedCount++
            } else {
                selectedCount--
            }
            checkedCountChangedListener(selectedCount)
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(viewGroup.context)
            .inflate(R.layout.contact_us_device_selection_item, viewGroup, false)
        return ViewHolder(view)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * requireViewById throws if contact_us_device_selection_item lacks any of these ids.
         */
        var selectBtn: CheckBox = itemView.requireViewById(R.id.selectBtn)
        var deviceIcon: ImageView = itemView.requireViewById(R.id.deviceIcon)
        var deviceName: TextView = itemView.requireViewById(R.id.deviceName)
        var appItemDivider: View = itemView.requireViewById(R.id.app_item_divider)
    }

    data class ContactUsDeviceItem(
        var deviceName: String,
        var isChecked: Boolean,
    ) {
        constructor(deviceName: String) : this(deviceName, false)
    }
}
