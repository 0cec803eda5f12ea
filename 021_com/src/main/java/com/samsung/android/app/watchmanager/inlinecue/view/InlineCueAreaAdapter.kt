/*
 * Provides the outer RecyclerView adapter for the inline cue area. Each of its rows holds a
 * ViewPager2 that pages through the card list using CardViewPagerAdapter. Both levels read the
 * same mutable list, so removeCard changes the outer item count and what the pager shows.
 * removeCard sends no change notification to either adapter. Clicks from the pager are passed on
 * only while their position is still a valid index.
 */
package com.samsung.android.app.watchmanager.inlinecue.view

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import com.samsung.android.app.watchmanager.R
import com.samsung.android.app.watchmanager.databinding.InlinecueCardTopLayoutBinding
import com.samsung.android.app.watchmanager.inlinecue.InlineCueConstant
import com.samsung.android.app.watchmanager.inlinecue.data.CardData
import com.samsung.android.app.twatchmanager.log.AppLogger

class InlineCueAreaAdapter(
    private val items: MutableList<CardData>,
    private val onCloseButtonClicked: (Int, InlineCueConstant.CardType) -> Unit,
    private val onActionButtonClicked: (Int, InlineCueConstant.CardType) -> Unit,
) : RecyclerView.Adapter<InlineCueAreaAdapter.ViewHolder>() {
    private val TAG = InlineCueAreaAdapter::class.simpleName
    private lateinit var context: Context

    class ViewHolder(private val binding: InlinecueCardTopLayoutBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(items: List<CardData>, onCloseButtonClicked: (Int, InlineCueConstant.CardType) -> Unit, onActionButtonClicked: (Int, InlineCueConstant.CardType) -> Unit) {
            val adapter = CardViewPagerAdapter(items,
                onCloseButtonClicked = { position, cardTag ->
                    if (position in items.indices) {
                        onCloseButtonClicked(position, cardTag)
                    }
                },
                onActionButtonClicked = { position, cardTag ->
                    if (position in items.indices) {
                        onActionButtonClicked(position, cardTag)
                    }
                })
            binding.viewPager.adapter = adapter
            binding.viewPager.allowElevationShadowOutsideBounds()
        }
    }


    /**
     * Returns the card count, and every row binds the whole list; one card gives one row that
     * pages over that single card.
     */
    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(items, onCloseButtonClicked, onActionButtonClicked)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        context = parent.context
        val binding = DataBindingUtil.inflate<InlinecueCardTopLayoutBinding>(
            LayoutInflater.from(parent.context),
            R.layout.inlinecue_card_top_layout,
            parent,
            false
        )
        return ViewHolder(binding)
    }

    fun removeCard(position: Int) {
        // 0..<items.size is the valid index range; an out-of-range position, such as 3 with two
        // items, is only logged.
        if (position in 0..<items.size) {
            items.removeAt(position)
        } else {
            AppLogger.w(TAG, "removeCard", "Invalid position: $position, items.size: ${items.size}")
        }
    }

    val cardsCount: Int
        get() = items.size
}
