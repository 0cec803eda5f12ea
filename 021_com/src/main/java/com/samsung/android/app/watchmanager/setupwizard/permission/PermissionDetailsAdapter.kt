/*
 * Binds a fixed list of permission entries, each an optional icon, a title and a description, into
 * RecyclerView rows inflated from permission_guide_item_layout. onCreateViewHolder only inflates a
 * row, and onBindViewHolder looks up its child views on every bind.
 */
package com.samsung.android.app.watchmanager.setupwizard.permission

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.samsung.android.app.watchmanager.R

class PermissionDetailsAdapter(private val mContext: Context?, private val mValues: List<ItemData>) :
    RecyclerView.Adapter<PermissionDetailsAdapter.ItemViewHolder>() {

    class ItemViewHolder(val mHolder: View) : RecyclerView.ViewHolder(mHolder)

    /**
     * An mIconRes of 0 means the row has no icon, and onBindViewHolder then hides the icon view.
     */
    data class ItemData(val mIconRes: Int, val mTitle: String, val mDesc: String)

    private val TAG = PermissionDetailsAdapter::class.simpleName

    override fun getItemCount() = mValues.size

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        val item = mValues[position]
        with(holder.mHolder) {
            // requireViewById throws if the layout lacks the icon view, but the two text views are
            // nullable lookups, so a missing one is just skipped.
            val icon = requireViewById<ImageView>(R.id.permission_item_icon)
            val title = findViewById<TextView>(R.id.permission_item_title)
            val sub = findViewById<TextView>(R.id.permission_item_sub)
            if (item.mIconRes == 0) {
                icon.visibility = View.GONE
            } else {
                // Recycled views may have been hidden by an earlier item
                icon.visibility = View.VISIBLE
                icon.setImageResource(item.mIconRes)
            }
            title?.text = item.mTitle
            sub?.text = item.mDesc
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        // Inflating with attachToRoot false returns the row itself, and RecyclerView attaches it
        // later.
        val view = LayoutInflater.from(parent.context)?.inflate(
            R.layout.permission_guide_item_layout, parent, false
        )
        return ItemViewHolder(view as View)
    }
}
