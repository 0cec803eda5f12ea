/*
 * Shows a list of managed device entries as selectable RecyclerView rows, each with a name, a
 * connection note and an icon. onCreateViewHolder builds a holder whose row click goes to
 * mInternalItemClickListener. That listener flips the checkbox, writes the new state into the
 * matching entry of mDeviceItems, recolours the row and then calls the outer click listener with
 * the row layout. onBindViewHolder redraws each row entirely from its entry, so the isChecked
 * value stored on click is what survives recycling and rebinding.
 */
package com.samsung.android.app.watchmanager.setupwizard.settings

import com.samsung.android.app.twatchmanager.log.AppLogger
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.samsung.android.app.twatchmanager.rules.RuleRepository
import com.samsung.android.app.twatchmanager.rules.WearableDeviceRule
import com.samsung.android.app.twatchmanager.connectionmanager.manager.DeviceManager
import com.samsung.android.uhm.framework.appregistry.data.DeviceRegistryData
import com.samsung.android.app.twatchmanager.util.BluetoothApiUtil
import com.samsung.android.app.watchmanager.R

class ManageDevicesItemAdapter(var mContext: Context, var mItemClickListener: View.OnClickListener,
                                var mDeviceItems: List<ManageDeviceItem>) : RecyclerView.Adapter<ManageDevicesItemAdapter.ItemViewHolder>() {

    private val TAG = "ManageDevicesItemAdapter"

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        val item: ManageDeviceItem = mDeviceItems[position]

        // Only the last row hides its divider; with 3 items, only position 2 does. Both branches
        // set visibility because a recycled holder may still have the other state.
        if (position == itemCount - 1) {
            holder.mDivider.visibility = View.GONE
        } else {
            holder.mDivider.visibility = View.VISIBLE
        }

        var ruleFromWearableDevice: WearableDeviceRule? = null
        // The device's own rule is tried first and looked up by the stored address with
        // WITHOUT_SCAN. A null device leaves the rule null, so the package lookup below decides.
        val device = DeviceManager.getWearableDeviceFromSEPAPI(item.deviceAddress, DeviceManager.From.WITHOUT_SCAN)

        ruleFromWearableDevice = device?.rule

        val cache = RuleRepository.findRuleByPackage(item.packageName)

        AppLogger.i(TAG, "onBindViewHolder", "ruleFromWearableDevice ? " +  ruleFromWearableDevice)

        // Fall back to the rule registered for the package
        val rule = ruleFromWearableDevice ?: cache

        // Package-only entries have an empty address, so the name comes from the registry's rule
        // (its plugin's name); no rule or a failing lookup leaves the name blank.
        if (item.deviceAddress.isEmpty() && item.packageName.isNotEmpty() && item.isUnused) {
            val registryRule = RuleRepository.findRuleByPackage(item.packageName)
            holder.mDeviceNameText.text = runCatching {
                registryRule?.pluginAppName ?: ""
            }.getOrDefault("")
            holder.mConnStateText.visibility = View.VISIBLE
            holder.mConnStateText.text =
                mContext.resources.getString(R.string.not_connected_more_than_30_days)
        } else {

            // The Bluetooth alias is shown only when it is non-null and non-empty; otherwise the
            // entry's stored deviceName is used.
            val registeredName = BluetoothApiUtil.getAliasName(BluetoothApiUtil.getBluetoothDevice(item.deviceAddress))
            if (registeredName?.isNotEmpty() == true) {
                holder.mDeviceNameText.text = registeredName
            } else {
                holder.mDeviceNameText.text = item.deviceName
            }

            // isUnused outranks connection state. Only isConnected equal to 2 shows the connected
            // label; any other value hides the status text.
            if(item.isUnused){
                holder.mConnStateText.visibility = View.VISIBLE
                holder.mConnStateText.text =
                    mContext.resources.getString(R.string.not_connected_more_than_30_days)
            }else if (item.isConnected == 2) {
                holder.mConnStateText.visibility = View.VISIBLE
                holder.mConnStateText.text = mContext.resources.getString(R.string.connected)
            } else {
                holder.mConnStateText.visibility = View.GONE
            }
        }

        // If neither lookup finds a rule, resource id 0 is passed, which leaves the icon empty.
        holder.mItemIcon.setImageResource(rule?.scanningIconId ?: 0)

        // The checkbox and background are taken from the entry, matching what the click listener
        // stores, so a recycled row shows the right highlight.
        holder.mSelectCheckBox.isChecked = item.isChecked
        if (holder.mSelectCheckBox.isChecked) {
            holder.mItemLayout.setBackgroundColor(mContext.getColor(R.color.manage_device_item_clicked_background_color))
        } else {
            holder.mItemLayout.setBackgroundColor(mContext.getColor(R.color.setting_list_item_background_color))
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        AppLogger.d(TAG, "onCreateViewHolder() starts...")

        val layoutInflater: LayoutInflater? = LayoutInflater.from(parent.context)
        // The row is inflated with attachToRoot false because the RecyclerView attaches it itself.
        val view: View = layoutInflater?.inflate(R.layout.item_manage_devices_list, parent, false) as View
        return ItemViewHolder(view, mInternalItemClickListener)
    }

    override fun getItemCount(): Int {
        return mDeviceItems.size
    }

    /**
     * Views are found once per holder, and the !! throws at creation if the layout lacks any of
     * these ids. The click passes adapterPosition as read at click time, not the position from the
     * last bind.
     */
    class ItemViewHolder(v: View, listener: OnItemClickListener) : RecyclerView.ViewHolder(v) {
        var mItemLayout: ConstraintLayout = v.findViewById<ConstraintLayout>(R.id.item_layout)!!
        var mSelectCheckBox: CheckBox = v.findViewById<CheckBox>(R.id.item_checkbox)!!
        var mItemIcon: ImageView = v.findViewById<ImageView>(R.id.item_image)!!
        var mDeviceNameText: TextView = v.findViewById<TextView>(R.id.device_item_name)!!
        var mConnStateText: TextView = v.findViewById<TextView>(R.id.device_connection_status)!!
        var mDivider:View = v.findViewById<View>(R.id.divider)!!

        init {
            mItemLayout.setOnClickListener { listener.onItemClick(this, adapterPosition) }
        }
    }

    var mInternalItemClickListener: OnItemClickListener = object: OnItemClickListener {
        override fun onItemClick(holder: ItemViewHolder, pos: Int) {
            // Clicks on a holder that no longer has a valid adapter position are ignored.
            if (pos != RecyclerView.NO_POSITION) {
                holder.mSelectCheckBox.isChecked = !holder.mSelectCheckBox.isChecked

                // Storing the state in the entry is required, because onBindViewHolder rebuilds
                // the checkbox from isChecked; otherwise the selection would be lost on rebinding.
                mDeviceItems[pos].isChecked = holder.mSelectCheckBox.isChecked

                if (holder.mSelectCheckBox.isChecked) {
                    holder.mItemLayout.setBackgroundColor(mContext.getColor(R.color.manage_device_item_clicked_background_color))
                } else {
                    holder.mItemLayout.setBackgroundColor(mContext.getColor(R.color.setting_list_item_background_color))
                }

                // The outer listener runs after the entry is updated, so it can read the new
                // selection from mDeviceItems.
                mItemClickListener.onClick(holder.mItemLayout)
            }
        }
    }

    interface OnItemClickListener {
        fun onItemClick(holder: ItemViewHolder, pos: Int)
    }

    /**
     * The package-only constructor leaves the name and address empty and isConnected at 0, which
     * is what the empty-address branch in onBindViewHolder checks. The registry constructor copies
     * deviceBtID into deviceAddress.
     */
    data class ManageDeviceItem (var deviceName: String, var deviceFixedName: String, var deviceAddress: String, var isConnected: Int, var packageName: String, var isChecked: Boolean, var isUnused: Boolean) {
        constructor(packageName: String, isChecked: Boolean, isUnused: Boolean) : this("", "", "", 0, packageName, isChecked, isUnused)
        constructor(deviceData: DeviceRegistryData, isChecked: Boolean, isUnused: Boolean) : this(deviceData.deviceName, deviceData.deviceFixedName, deviceData.deviceBtID, deviceData.isConnected, deviceData.packagename, isChecked, isUnused)
    }
}
