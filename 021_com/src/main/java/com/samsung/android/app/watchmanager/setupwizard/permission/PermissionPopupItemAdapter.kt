/*
 * Shows a list of permission popup items, each a title, a description and an optional drawable, in
 * RecyclerView rows inflated from permission_popup_item. Each holder finds its child views once,
 * when it is created, and bind only copies one item's values into them.
 */
package com.samsung.android.app.watchmanager.setupwizard.permission

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.samsung.android.app.watchmanager.R

class PermissionPopupItemAdapter(
    var data: List<PermissionPopupItem>
) : RecyclerView.Adapter<PermissionPopupItemAdapter.ItemViewHolder>() {

    override fun getItemCount(): Int = data.size

    /**
     * The view lookups run once per holder, not on every bind. Each one is nullable, so a view
     * missing from the layout is simply left unset.
     */
    inner class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val icon = itemView.findViewById<ImageView>(R.id.icon_button_image)
        private val title = itemView.findViewById<TextView>(R.id.title_text)
        private val description = itemView.findViewById<TextView>(R.id.description_text)

        fun bind(data: PermissionPopupItem) {
            // A null icon clears any image left on the row from an earlier item.
            icon?.setImageDrawable(data.icon)
            title?.text = data.title
            description?.text = data.description
        }
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        val popupData = data[position]
        holder.bind(popupData)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val view = LayoutInflater.from(parent.context)?.inflate(
            R.layout.permission_popup_item, parent, false
        )
        return ItemViewHolder(view as View)
    }


    /**
     * The fields are mutable, but a change is shown only when the row is bound again.
     */
    data class PermissionPopupItem (var title: String, var description: String, var icon: Drawable?)



}
