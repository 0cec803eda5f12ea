/*
 * Shows a list of update options as rows that each hold a radio button, and makes them act as one
 * single-choice group. Each bound button is tagged with its position. The button that is checked
 * is remembered, first while binding the row that matches initialValue and then on each row tap.
 * Tapping a different row checks its button, clears the one before it and passes the new item to
 * itemSelectedListener. popup hides every divider; otherwise only the last row's divider is
 * hidden.
 */
package com.samsung.android.app.watchmanager.setupwizard.settings

import com.samsung.android.app.twatchmanager.log.AppLogger
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RadioButton
import androidx.recyclerview.widget.RecyclerView
import com.samsung.android.app.twatchmanager.update.background.BackgroundUpdateConst
import com.samsung.android.app.watchmanager.R

class UpdateSettingItemAdapter(
    private var optionItems: List<UpdateSettingItemModel.OptionItem>,
    private var initialValue: BackgroundUpdateConst.AutoUpdateOption?,
    private var itemSelectedListener: IItemSelectedListener,
    private var popup: Boolean = false) :
    RecyclerView.Adapter<UpdateSettingItemAdapter.ItemViewHolder>() {
    private val TAG = "UpdateSettingItemAdapter"
    /**
     * The button currently checked; the click handler unchecks it when another row is chosen.
     */
    private var mLastCheckedRadioButton: RadioButton? = null

    interface IItemSelectedListener {
        fun onItemSelected(selected: UpdateSettingItemModel.OptionItem?)
    }

    class ItemViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        val mHolder: View = v
    }

    override fun getItemCount(): Int {
        return optionItems.size
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        val model = optionItems[position]
        val layout = holder.mHolder.findViewById<LinearLayout>(R.id.item_layout)
        val radioButton = holder.mHolder.findViewById<RadioButton>(R.id.item_radio_button)
        val divider = holder.mHolder.findViewById<View>(R.id.divider)
        // With three items and popup false, only position 2 loses its divider.
        if (popup) {
            divider?.visibility = View.GONE
        } else if (position == itemCount - 1) {
            divider?.visibility = View.GONE
        }
        radioButton?.text = model.title
        radioButton?.isChecked = model.option == initialValue
        // The position is stored on the button so the click handler can find the item that belongs
        // to it.
        radioButton?.tag = position
        if (radioButton != null && radioButton.isChecked) {
            AppLogger.i(
                TAG,
                "onBindViewHolder() position : $position is checked to  $initialValue"
            )
            mLastCheckedRadioButton = radioButton
        }
        // The listener is set on the whole row and looks the radio button up inside the tapped
        // view; a button without an Int tag makes the tap do nothing.
        layout?.setOnClickListener { view ->
            view.findViewById<RadioButton>(R.id.item_radio_button)?.let { radioButton ->
                val newPosition: Int = radioButton.tag as? Int ?: return@let
                val newOption = optionItems[newPosition].option
                val lastPosition = mLastCheckedRadioButton?.tag as? Int
                AppLogger.i(
                    TAG,
                    "layout.onClick",
                    "lastPosition : $lastPosition to newPosition : $newPosition newOption : $newOption"
                )
                // Tapping the row that is already checked does nothing and does not call the
                // listener. For example, with last 1 and new 2, button 2 is checked, button 1 is
                // cleared and item 2 is reported. With no row checked yet, last is null and any
                // tap goes through.
                if (lastPosition == null || newPosition != lastPosition) {
                    radioButton.isChecked = true
                    mLastCheckedRadioButton?.isChecked = false
                    mLastCheckedRadioButton = radioButton
                    itemSelectedListener.onItemSelected(optionItems[newPosition])
                }
            }
        }
    }

    /**
     * Inflated with attachToRoot false because the RecyclerView attaches the row itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        return ItemViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.auto_update_setting_item_layout,
                parent,
                false
            )
        )
    }
}
