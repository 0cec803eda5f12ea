package com.samsung.android.app.watchmanager.ui.indicator

import android.animation.ArgbEvaluator
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

/**
 * The page dots under a ViewPager2: one dot a page, the current one drawn wider and in the selected
 * colour, both following the pager as it scrolls. In infinite scroll mode the pager's first and last
 * items are the wrap copies of a looping pager (item 0 repeats the last page, the last item the
 * first), so they get no dot of their own: item 0 lights the last dot and the last item the first.
 */
class DotsIndicator @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val dots = ArrayList<ImageView>()
    private val argbEvaluator = ArgbEvaluator()
    /**
     * Truncated to whole pixels: at density 2.625, 8dp gives 21px and 4dp gives 10px, with the
     * 10.5 cut down.
     */
    private val dotsSize = dpToPx(8f)
    private val dotsSpacing = dpToPx(4f)
    private val dotsWidthFactor = 2.5f
    private val dotsColor = Color.LTGRAY
    private val selectedDotColor = Color.DKGRAY

    private var infiniteScrollMode = false
    private var viewPager: ViewPager2? = null
    private var pageChangeCallback: ViewPager2.OnPageChangeCallback? = null
    private var dataObserver: RecyclerView.AdapterDataObserver? = null
    private var observedAdapter: RecyclerView.Adapter<*>? = null

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER
    }

    fun setInfiniteScrollMode(enabled: Boolean) {
        infiniteScrollMode = enabled
        refreshDots()
    }

    /**
     * Follows this pager (and no earlier one): its page changes move the selected dot and its
     * adapter's changes redraw the dots.
     */
    fun attachTo(pager: ViewPager2) {
        // Unregisters from the earlier pager first, so two pagers never drive the same dots.
        detach()
        viewPager = pager
        val helper = object : OnPageChangeListenerHelper() {
            override val pageCount: Int
                get() = pager.adapter?.itemCount ?: 0

            override fun onPageScrolled(selectedPosition: Int, nextPosition: Int, positionOffset: Float) {
                val selectedDot = dots.getOrNull(toDotPosition(selectedPosition)) ?: return
                val nextDot = dots.getOrNull(toDotPosition(nextPosition)) ?: return
                // With a single dot every item maps to dot 0, so both ends are the same view, and
                // painting it twice with opposite weights is skipped.
                if (selectedDot === nextDot) return
                // Example: an offset of 0.25 paints the current dot at weight 0.75 and the next
                // dot at 0.25, so width and colour shift as the page moves.
                paintDot(selectedDot, 1 - positionOffset)
                paintDot(nextDot, positionOffset)
            }

            override fun resetPosition(position: Int) {
                dots.getOrNull(toDotPosition(position))?.let { paintDot(it, 0f) }
            }
        }
        pageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                helper.onPageScrolled(position, positionOffset)
            }

            override fun onPageSelected(position: Int) {
                // A jump (a page set without scrolling) moves no scroll offsets, so every dot is
                // drawn here for the page it lands on; a scroll still going on draws over it.
                paintSelected(toDotPosition(position))
            }
        }.also { pager.registerOnPageChangeCallback(it) }
        dataObserver = object : RecyclerView.AdapterDataObserver() {
            // Only onChanged is overridden, so the dots are rebuilt after notifyDataSetChanged,
            // while range notifications leave them as they are.
            override fun onChanged() {
                refreshDots()
            }
        }.also {
            // The adapter is kept so that detach unregisters from the same one registered here,
            // even if the pager's adapter changes later.
            observedAdapter = pager.adapter
            observedAdapter?.registerAdapterDataObserver(it)
        }
        refreshDots()
    }

    private fun detach() {
        val pager = viewPager ?: return
        pageChangeCallback?.let { pager.unregisterOnPageChangeCallback(it) }
        dataObserver?.let { observedAdapter?.unregisterAdapterDataObserver(it) }
        observedAdapter = null
        viewPager = null
    }

    /**
     * The dot of a pager item; -1 for an item that has none.
     */
    private fun toDotPosition(itemPosition: Int): Int {
        val count = dots.size
        if (count == 0) return -1
        // Outside infinite mode the item index is the dot index, and an index past the end finds
        // no dot through getOrNull.
        if (!infiniteScrollMode) return itemPosition
        // Example with 5 items and 3 dots: item 0 gives (0-1+3)%3 = 2, the last dot; item 1 gives
        // 0; item 4 gives 6%3 = 0, the first dot.
        return (itemPosition - 1 + count) % count
    }

    private fun refreshDots() {
        val itemCount = viewPager?.adapter?.itemCount ?: 0
        // The two wrap items get no dot: 5 items give 3 dots, and 2 or fewer items give none.
        val dotCount = if (infiniteScrollMode) maxOf(itemCount - 2, 0) else itemCount
        // The views are rebuilt only when the count changes; otherwise the existing dots are just
        // repainted.
        if (dots.size != dotCount) {
            removeAllViews()
            dots.clear()
            repeat(dotCount) { addDot() }
        }
        paintSelected(toDotPosition(viewPager?.currentItem ?: 0))
    }

    private fun paintSelected(selected: Int) {
        dots.forEachIndexed { index, dot ->
            paintDot(dot, if (index == selected) 1f else 0f)
            // A selected value of -1 matches no index, so every dot is left plain and unselected.
            dot.isSelected = index == selected
        }
    }

    private fun addDot() {
        val dot = ImageView(context)
        dot.layoutParams = LayoutParams(dotsSize, dotsSize).apply {
            setMargins(dotsSpacing, 0, dotsSpacing, 0)
        }
        // The radius is half the height, so a plain dot is round and a widened one becomes a pill.
        dot.setImageDrawable(GradientDrawable().apply { cornerRadius = dotsSize / 2f })
        dots.add(dot)
        addView(dot)
    }

    /**
     * selected runs from 0 (a plain dot) to 1 (the selected dot).
     */
    private fun paintDot(dot: ImageView, selected: Float) {
        val params = dot.layoutParams
        // Example with dotsSize 21px: weight 0 gives 21px, weight 1 gives 21 + 21*1.5 = 52.5, cut
        // to 52px, and weight 0.5 gives 36px.
        params.width = (dotsSize + dotsSize * (dotsWidthFactor - 1) * selected).toInt()
        dot.layoutParams = params
        (dot.drawable as? GradientDrawable)?.setColor(
            argbEvaluator.evaluate(selected, dotsColor, selectedDotColor) as Int
        )
    }

    private fun dpToPx(dp: Float): Int = (dp * resources.displayMetrics.density).toInt()
}
