/*
 * Builds the inline cue cards and keeps only those whose canShow check passes in cardList. The
 * constructor must run initCards before initCardList, because addCard drops a null card with a
 * warning instead of adding it. Calling initCardList again rebuilds the list from a new empty
 * list, using the current preference values.
 */
package com.samsung.android.app.watchmanager.inlinecue.data

import android.content.Context
import com.samsung.android.app.watchmanager.R
import com.samsung.android.app.watchmanager.inlinecue.InlineCueConstant
import com.samsung.android.app.watchmanager.inlinecue.InlineCuePreferenceUtil
import com.samsung.android.app.twatchmanager.log.AppLogger

class InlineCueCardManager(
        private val context: Context,
) {
    private val TAG = "InlineCueCardManager"
    private var budsEOSCard: CardData? = null
    private var _cardList: MutableList<CardData> = mutableListOf()
    val cardList: List<CardData>
        get() = _cardList
    private var tempCard: CardData? = null

    init {
        initCards()
        initCardList()
    }

    fun addCard(card: CardData?) {

        if (card == null) {
            AppLogger.w(TAG, "addCard", "Some card is null. Need to check.")
            return
        }

        // The flag is checked only when the card is added, so a later preference change takes
        // effect only after initCardList runs again.
        if (!card.canShow())
            return

        _cardList.add(card)
    }

    fun initCardList() {
        _cardList = mutableListOf()

        addCard(budsEOSCard)

    }

    fun initCards() {

        budsEOSCard = CardData(
            InlineCueConstant.CardType.BUDS_EOS_CARD,
            R.drawable.ic_buds4f_l,
            context.getString(R.string.app_name_buds_united),
            context.getString(R.string.buds_eos_guide),
            context.getString(R.string.go_to_settings),
        ) {
            // Passes true as the default, so the buds card shows until its preference key is
            // written as false.
            InlineCuePreferenceUtil.getCanShowValue(
                context, InlineCueConstant.CardType.BUDS_EOS_CARD.preferenceKey, true
            )
        }

    }
}
