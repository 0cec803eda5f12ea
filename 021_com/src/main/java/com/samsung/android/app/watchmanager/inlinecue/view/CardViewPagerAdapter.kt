/*
 * Shows a list of CardData as pages, with one card view per item. Each bind copies the item's icon
 * and texts into the custom card view. It also wires the close and action buttons to the
 * constructor callbacks, which get the bound position and the card type. The caller can then act
 * on that card or remove it.
 */
package com.samsung.android.app.watchmanager.inlinecue.view

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.samsung.android.app.watchmanager.databinding.InlinecueCardBinding
import com.samsung.android.app.watchmanager.inlinecue.InlineCueConstant
import com.samsung.android.app.watchmanager.inlinecue.data.CardData

class CardViewPagerAdapter(
    private val items: List<CardData>,
    private val onCloseButtonClicked: (Int, InlineCueConstant.CardType) -> Unit,
    private val onActionButtonClicked: (Int, InlineCueConstant.CardType) -> Unit,
) : RecyclerView.Adapter<CardViewPagerAdapter.ViewPagerHolder>() {

    inner class ViewPagerHolder(val binding: InlinecueCardBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(item: CardData, position: Int) {
            binding.inlinecueCustomView.setDeviceIcon(item.icon)
            binding.inlinecueCustomView.setTitle(item.title)
            binding.inlinecueCustomView.setDescription(item.description)
            binding.inlinecueCustomView.setActionButtonText(item.buttonText)
            // The position given to the callback is the one captured when this holder was last
            // bound.
            binding.inlinecueCustomView.setActionButtonListener {
                onActionButtonClicked(position, item.cardType)
            }
            binding.inlinecueCustomView.setCloseButtonListener {
                onCloseButtonClicked(position, item.cardType)
            }
        }
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: ViewPagerHolder, position: Int) {
        val item = items[position]
        holder.bind(item, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewPagerHolder {
        // attachToRoot is false because RecyclerView attaches the holder's root view itself.
        val binding = InlinecueCardBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewPagerHolder(binding)
    }

}
