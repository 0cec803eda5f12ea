/*
 * Handles taps on inline cue cards for InlineCueAreaView, which creates it and passes in itself
 * and the card manager. Action taps may open a system screen. Close taps may store a setting, and
 * every close tap then removes the card.
 */
package com.samsung.android.app.watchmanager.inlinecue.view

import android.content.Context
import android.content.Intent
import android.provider.Settings

import com.samsung.android.app.watchmanager.inlinecue.InlineCueConstant
import com.samsung.android.app.watchmanager.inlinecue.InlineCuePreferenceUtil
import com.samsung.android.app.watchmanager.inlinecue.data.InlineCueCardManager

import com.samsung.android.app.twatchmanager.log.AppLogger

class InlineCuePresenter(
    private val context: Context,
    private val areaView: InlineCueAreaView,
    private val cardManager: InlineCueCardManager
) {
    private val TAG = "InlineCuePresenter"

    fun doActionButtonAction(position: Int, cardType: InlineCueConstant.CardType) {
        AppLogger.i(TAG, "doActionButtonAction", "$position / $cardType")
        // Only BUDS_EOS_CARD has an action; other types are logged and ignored, and the card
        // stays.
        when (cardType) {
            InlineCueConstant.CardType.BUDS_EOS_CARD -> {
                val intent = Intent(Settings.ACTION_BLUETOOTH_SETTINGS).apply {
                    // Required when starting an activity from a context that is not an Activity.
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                context.startActivity(intent)
            }
            else -> {}
        }
    }

    fun doCloseButtonAction(position: Int, cardType: InlineCueConstant.CardType) {
        AppLogger.i(TAG, "doCloseButtonAction", "$position / $cardType")
        when (cardType) {
            // For BUDS_EOS_CARD the close is stored as false under its preference key; other types
            // are removed without storing anything.
            InlineCueConstant.CardType.BUDS_EOS_CARD ->
                InlineCuePreferenceUtil.setCanShowValue(context, cardType.preferenceKey, false)
            else -> {}
        }
        // Runs for every card type after any preference write; the position is passed unchanged to
        // the view's removal.
        areaView.removeCard(position)
    }
}
