/*
 * Fills RecyclerView rows with help guide entries from HelpGuideItemBuilder, each showing an icon,
 * a title and a description.
 */
package com.samsung.android.app.watchmanager.setupwizard.searching

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.samsung.android.app.watchmanager.R

class HelpGuideItemAdapter(var context: Context, var items: List<HelpGuideItemBuilder.Item>) : RecyclerView.Adapter<HelpGuideItemAdapter.ItemViewHolder?>() {

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Every bind overwrites all three fields from the item at position, so a recycled row shows
     * nothing left over from its previous item.
     */
    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        val item = items[position]

        if (item != null) {
            holder.iconView?.setImageResource(item.iconDrawableId)
            holder.titleText?.text = item.titleText
            holder.descriptionText?.text = item.descriptionText
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val itemView: View = inflater?.inflate(R.layout.help_guide_item_layout, parent, false) as View
        return ItemViewHolder(itemView)
    }

    /**
     * Looks up the child views once per inflated row; a view missing from the layout stays null,
     * and the safe calls skip that field on bind.
     */
    inner class ItemViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        var iconView: ImageView? = null
        var titleText: TextView? = null
        var descriptionText: TextView? = null

        init {
            this.iconView = v.findViewById(R.id.device_icon_image)
            this.titleText = v.findViewById(R.id.title_text)
            this.descriptionText = v.findViewById(R.id.description_text)
        }
    }
}
