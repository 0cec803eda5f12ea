/*
 * Shows inline cue cards in a vertical RecyclerView that cannot scroll, found inside the given
 * root view. Construction builds the card manager, a presenter that holds the manager and this
 * view, and an adapter over the manager's card list that sends close and action taps to the
 * presenter. The presenter handles each tap and calls back into removeCard, which animates the
 * removal.
 */
package com.samsung.android.app.watchmanager.inlinecue.view

import android.os.Build
import android.view.View

import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.samsung.android.app.global.utils.PlatformUtils
import com.samsung.android.app.watchmanager.R
import com.samsung.android.app.watchmanager.inlinecue.InlineCueConstant
import com.samsung.android.app.watchmanager.inlinecue.data.InlineCueCardManager

import com.samsung.android.app.twatchmanager.log.AppLogger

class InlineCueAreaView(private val rootView: View) {
    private val TAG = InlineCueAreaView::class.simpleName
    private lateinit var cardManager: InlineCueCardManager
    private lateinit var presenter: InlineCuePresenter
    private lateinit var cardAdapter: InlineCueAreaAdapter

    lateinit var recyclerView: RecyclerView
        private set

    /**
     * Order matters: the presenter and adapter read cardManager, and initRecyclerView attaches
     * cardAdapter, so reading any of these before its init step throws
     * UninitializedPropertyAccessException.
     */
    init {
        initCardManager()
        initPresenter()
        initCardAdapter()
        initRecyclerView()
    }

    private fun initCardAdapter() {
        // The cast throws ClassCastException if the manager's list is not mutable at runtime; the
        // adapter receives the same list object, not a copy.
        val cardList = cardManager.cardList as MutableList
        val closeButtonClickListener = { position: Int, cardType: InlineCueConstant.CardType ->
            presenter.doCloseButtonAction(position, cardType)
        }
        val actionButtonClickListener = { position: Int, cardType: InlineCueConstant.CardType ->
            presenter.doActionButtonAction(position, cardType)
        }
        cardAdapter = InlineCueAreaAdapter(cardList, closeButtonClickListener, actionButtonClickListener)
    }

    private fun initCardManager() = rootView.context.let { cardManager = InlineCueCardManager(it) }

    private fun initPresenter() = rootView.context.let { presenter = InlineCuePresenter(it, this, cardManager) }

    private fun initRecyclerView() {
        recyclerView = rootView.findViewById<RecyclerView>(R.id.guide_inlinecue)!!.apply {
            // On unsupported devices the list is only hidden; it still gets the layout manager and
            // adapter set below.
            isVisible = isInlineCueAvailable()
        }
        recyclerView.apply {
            AppLogger.i(TAG, "initRecyclerView")

            // Cards are shown as a fixed vertical list; layout errors while cards are removed are ignored
            val layoutManager = object : LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false) {
                override fun canScrollVertically(): Boolean = false
                override fun canScrollHorizontally(): Boolean = false

                override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
                    try {
                        super.onLayoutChildren(recycler, state)
                    } catch (e: IndexOutOfBoundsException) {
                        e.printStackTrace()
                    }
                }
            }
            // Lets cards draw outside the list's own bounds and padding.
            clipChildren = false
            clipToPadding = false
            this.layoutManager = layoutManager
            adapter = cardAdapter
        }
    }

    /**
     * Shown only on API level 35 and above, and only when PlatformUtils.isSamsungDevice() returns
     * true.
     */
    private fun isInlineCueAvailable() = if (Build.VERSION.SDK_INT < 35) {
        AppLogger.i(TAG, "isInlineCueAvailable", "It'll be provided from V OS only. SKIP")
        false
    } else {
        if (!PlatformUtils.isSamsungDevice()) {
            AppLogger.i(TAG, "isInlineCueAvailable", "Non samsung device is not supported. SKIP")
            false
        } else {
            true
        }
    }

    fun removeCard(position: Int) {
        // The card is removed only after the 300 ms fade-out ends, so the list is invisible while
        // its data changes; every later step runs in the end action.
        recyclerView.animate().alpha(0f).setDuration(300).withEndAction {
            this.cardAdapter.removeCard(position)
            cardAdapter.notifyDataSetChanged()
            AppLogger.i(TAG, "removeCard", "Left cards size : ${cardAdapter.itemCount}")
            // Example: with two cards, removing one fades the list back in over 200 ms; removing
            // the last hides the list and leaves its alpha at 0.
            if (cardAdapter.cardsCount == 0) {
                recyclerView.isVisible = false
                return@withEndAction
            }
            recyclerView.animate().alpha(1f).setDuration(200)
        }.start()
    }
}
