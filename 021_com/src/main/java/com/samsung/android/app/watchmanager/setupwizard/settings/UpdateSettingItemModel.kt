/*
 * Holds one shared, mutable list of update options that both initialisers clear and refill with
 * the same three options in a different order. The settings screen order starts with never, and
 * the popup order puts never last. Titles come from string resources and are empty when the
 * context is null. Only this object can replace the list reference, but callers receive the list
 * itself and can change its contents.
 */
package com.samsung.android.app.watchmanager.setupwizard.settings

import android.content.Context
import com.samsung.android.app.twatchmanager.update.background.BackgroundUpdateConst
import com.samsung.android.app.watchmanager.R
import java.util.ArrayList

object UpdateSettingItemModel {


    fun initModel(context: Context?) {
        // Clearing first means that repeated calls always leave exactly three items instead of
        // adding more.
        mOptionalItemModel.clear()
        mOptionalItemModel.add(
            OptionItem(
                title = context?.getString(R.string.never).orEmpty(),
                option = BackgroundUpdateConst.AutoUpdateOption.NEVER
            )
        )
        mOptionalItemModel.add(
            OptionItem(
                title = context?.getString(R.string.using_wifi_only).orEmpty(),
                option = BackgroundUpdateConst.AutoUpdateOption.WIFI_ONLY
            )
        )
        mOptionalItemModel.add(
            OptionItem(
                title = context?.getString(R.string.using_wifi_or_mobile_data).orEmpty(),
                option = BackgroundUpdateConst.AutoUpdateOption.WIFI_OR_DATA
            )
        )
    }

    fun initModelForPopup(context: Context?) {
        mOptionalItemModel.clear()
        mOptionalItemModel.add(
            OptionItem(
                title = context?.getString(R.string.using_wifi_only).orEmpty(),
                option = BackgroundUpdateConst.AutoUpdateOption.WIFI_ONLY
            )
        )
        mOptionalItemModel.add(
            OptionItem(
                title = context?.getString(R.string.using_wifi_or_mobile_data).orEmpty(),
                option = BackgroundUpdateConst.AutoUpdateOption.WIFI_OR_DATA
            )
        )
        mOptionalItemModel.add(
            OptionItem(
                title = context?.getString(R.string.never).orEmpty(),
                option = BackgroundUpdateConst.AutoUpdateOption.NEVER
            )
        )
    }

    /**
     * Read by adapters directly, so calling either initialiser reorders the rows of any adapter
     * that still holds the list.
     */
    var mOptionalItemModel: MutableList<OptionItem> = ArrayList()
        private set

    /**
     * Pairs a display title with its option; toString supplies the text for log lines and the
     * analytics label.
     */
    class OptionItem(
        val title: String,
        val option: BackgroundUpdateConst.AutoUpdateOption
    ) {
        override fun toString(): String {
            return "title : $title, option : $option"
        }
    }
}
