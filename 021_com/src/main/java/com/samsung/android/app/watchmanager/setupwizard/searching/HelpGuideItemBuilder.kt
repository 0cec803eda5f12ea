/*
 * Builds the help guide entries for each wearable type from string resources and platform checks.
 * It stores them in a shared map, and every getter rebuilds that map through init before reading
 * it. The getters return either all stored entries or a one-item list for a single type. Which
 * types exist depends on the device: on tablets only BUDS is built.
 */
package com.samsung.android.app.watchmanager.setupwizard.searching

import android.content.Context

import com.samsung.android.app.twatchmanager.log.AppLogger

import com.samsung.android.app.twatchmanager.util.GoogleRequirementUtils
import com.samsung.android.app.global.utils.PlatformUtils
import com.samsung.android.app.twatchmanager.util.UIUtils
import com.samsung.android.app.watchmanager.R

object HelpGuideItemBuilder {
    private val TAG: String = "HelpGuideItemBuilder"
    /**
     * Keeps insertion order, so getAllModel lists WATCH, BAND, RING, BUDS on phones and only BUDS
     * on tablets.
     */
    private val models: MutableMap<Type, Item> = mutableMapOf()

    /**
     * ALL never gets an entry in models; getAllModel returns every stored value instead.
     */
    enum class Type {
        ALL,
        WATCH,
        BAND,
        RING,
        BUDS
    }

    data class Item(
        var iconDrawableId: Int,
        var titleText: String,
        var descriptionText: String
    )

    fun getAllModel(context: Context?): List<Item> {
        init(context)
        val items = models.values.toList()
        AppLogger.i(TAG, "initHelpItems")

        return items
    }

    fun getWatchModel(context: Context?): List<Item> {
        init(context)
        val items: MutableList<Item> = ArrayList()
        // Requires a non-tablet device, since init adds WATCH, BAND and RING only then; otherwise
        // the !! throws NullPointerException.
        items.add(models[Type.WATCH]!!)
        return items
    }

    fun getBandModel(context: Context?): List<Item> {
        init(context)
        val items: MutableList<Item> = ArrayList()
        items.add(models[Type.BAND]!!)
        return items
    }

    fun getRingModel(context: Context?): List<Item> {
        init(context)
        val items: MutableList<Item> = ArrayList()
        items.add(models[Type.RING]!!)
        return items
    }

    fun getBudsModel(context: Context?): List<Item> {
        init(context)
        val items: MutableList<Item> = ArrayList()
        items.add(models[Type.BUDS]!!)
        return items
    }

    fun init(context: Context?) {
        // Clearing first means each call reflects only the current context and platform checks.
        models.clear()

        if (!PlatformUtils.isTablet()) {
            var watchDescription = if (GoogleRequirementUtils.isChinaEdition(context)) {
                // A null context leaves every text empty rather than failing.
                context?.getString(R.string.reset_your_watch_then_try_again) ?: ""
            } else {
                context?.getString(R.string.transfer_or_reset_watch_description) ?: ""
            }
            models[Type.WATCH] = Item(R.drawable.scanning_list_watch, context?.getString(R.string.watch) ?: "", watchDescription)
            models[Type.BAND] = Item(R.drawable.scanning_list_band, context?.getString(R.string.band) ?: "", context?.getString(R.string.band_guide) ?: "")
            models[Type.RING] = Item(R.drawable.scanning_list_ring, context?.getString(R.string.ring) ?: "", context?.getString(R.string.ring_guide) ?: "")
        }

        var description: String
        val earbudsGuide = context?.getString(R.string.earbuds_guide) ?: ""
        val earbudsAdditional = context?.getString(R.string.earbuds_guide_additional) ?: ""

        description = "$earbudsGuide\n\n$earbudsAdditional"
        // On Samsung devices with One UI major version 8 or above, the combined earbuds text is
        // replaced by a tablet or phone string; the fallback keeps the combined text only when
        // context is null.
        if (PlatformUtils.isSamsungDevice() && UIUtils.getOneUIMajorVersionInt() >= 8) {
            val descriptionId =
                if (PlatformUtils.isTablet()) R.string.buds_control_moved_popup_description_tablet else R.string.buds_control_moved_popup_description_phone
            description = context?.getString(descriptionId) ?: description
        }
        models[Type.BUDS] = Item(R.drawable.scanning_list_buds, context?.getString(R.string.earbuds) ?: "", description)
    }
}
