/*
 * Builds the list of welcome pages (image, title, description, link) shown in setup, held in the
 * singleton's shared mModelImageList. initModel clears that list, then gathers downloaded images
 * whose file names match the current light or dark theme and that have a matching database record.
 * For each category to show, it takes the downloaded entry if it is complete and otherwise builds
 * one from bundled resources. Only complete entries are added, so a category can be missing from
 * the result.
 */
package com.samsung.android.app.watchmanager.setupwizard.welcome

import android.content.Context
import android.graphics.drawable.Drawable

import com.samsung.android.app.global.utils.PlatformUtils
import com.samsung.android.app.twatchmanager.util.ResourceLoader
import com.samsung.android.app.twatchmanager.util.UIUtils
import com.samsung.android.app.watchmanager.R
import com.samsung.android.app.watchmanager.setupwizard.scsp.utils.Utils
import com.samsung.android.app.watchmanager.setupwizard.scsp.model.ScspResourceDatabase
import com.samsung.android.app.watchmanager.setupwizard.scsp.model.ScspResourceInfo

import com.samsung.android.app.twatchmanager.log.AppLogger

import java.io.File

object WelcomeDeviceImageModel {
    const val TAG = "WelcomeDeviceImageModel"

    /**
     * Each entry carries a drawable id, title and description string ids, and a link used by the
     * bundled fallback.
     */
    enum class WelcomeDeviceCategory (var drawableId: Int, var titleId: Int, var descId: Int, var url: String) {

        NONE(0, 0, 0, ""),
        WELCOME_WATCH(R.drawable.welcome_watch, R.string.welcome_watch_title, R.string.welcome_watch_description, "https://www.vendor.example/watch"),
        WELCOME_BUDS(R.drawable.welcome_buds, R.string.welcome_buds_title, R.string.welcome_buds_description, "https://www.vendor.example/buds"),
        /**
         * WELCOME_FIT has no bundled page: getDrawable(-1) fails and leaves mImage null, and its
         * link is empty, so its fallback never passes isValidData and it appears only when
         * downloaded data is complete.
         */
        WELCOME_FIT(-1, R.string.welcome_band_title, R.string.welcome_band_description, "");

        companion object {
            /**
             * The name is upper-cased before lookup, so "welcome_buds" gives WELCOME_BUDS; null
             * becomes "" and fails, and any unknown name also falls back to NONE.
             */
            fun fromString(value : String?) : WelcomeDeviceCategory {
                return try {
                   valueOf(value?.uppercase() ?:"")
                } catch (ignored : Exception) {
                    NONE
                }
            }

            /**
             * Returns a new list in declaration order without NONE; on a tablet it is
             * [WELCOME_BUDS, WELCOME_FIT].
             */
            fun getCategoryListToShow(): List<WelcomeDeviceCategory> {
                return values().asList().toMutableList().apply {
                    // Remove NONE category
                    remove(NONE)

                    // Welcome_watch should not be displayed on tablets
                    if (PlatformUtils.isTablet()) {
                        remove(WELCOME_WATCH)
                    }
                }
            }
        }
    }

    data class ModelImageData (
        var category : WelcomeDeviceCategory = WelcomeDeviceCategory.NONE,
        var mImage : Drawable? = null,
        var mTitle : String? = null,
        var mDescription : String? = null,
        var mUrl : String? = null
    ) {
        /**
         * Fills the entry from bundled resources; only the drawable lookup is guarded, so an
         * invalid drawable id leaves mImage null instead of failing construction.
         */
        constructor(context: Context?, category: WelcomeDeviceCategory) : this() {
            this.category = category
            try {
                mImage = context?.getDrawable(category.drawableId)
            } catch (e: Exception) {
                AppLogger.i(TAG, "ModelImageData.constructor", "drawable id is not valid ? ${category.drawableId}")
            }
            mTitle = context?.getString(category.titleId)
            mDescription = context?.getString(category.descId)
            mUrl = category.url
        }

        /**
         * Fills the entry from a downloaded file: the category comes from the file name without
         * extension and "_dark", e.g. "welcome_buds_dark.png" gives WELCOME_BUDS, while title and
         * description are resource names read from the record's tag and resolved through
         * ResourceLoader.
         */
        constructor(context: Context?, file: File?, resourceInfo: ScspResourceInfo) : this() {
            if (file != null) {
                category = WelcomeDeviceCategory.fromString(file.nameWithoutExtension.removeSuffix("_dark"))
                mImage = Drawable.createFromPath(file.path)
            }
            resourceInfo.tagToJsonObject()?.let { tag ->
                tag.get("title_id")?.asString?.let { titleId ->
                    mTitle = ResourceLoader.getStringFromName(context, titleId)
                }
                tag.get("description_id")?.asString?.let { descId ->
                    mDescription = ResourceLoader.getStringFromName(context, descId)
                }
                tag.get("url")?.asString?.let { url ->
                    mUrl = url
                }
            }
        }

        /**
         * True only when the category is set and all four content fields are present and
         * non-empty.
         */
        fun isValidData() : Boolean {
            return category != WelcomeDeviceCategory.NONE &&
                mImage != null && !mTitle.isNullOrEmpty() && !mDescription.isNullOrEmpty() && !mUrl.isNullOrEmpty()
        }
    }

    val mModelImageList: ArrayList<ModelImageData> = ArrayList()

    /**
     * Returns an empty map when the context or download path is missing. Files are looked up in
     * the database by their full base name, including "_dark". Two valid files for one category
     * leave whichever was listed last. A failure such as listFiles() returning null stops the scan
     * but keeps the entries added so far.
     */
    private fun initModelImageMapFromServer(context : Context?) : HashMap<WelcomeDeviceCategory, ModelImageData> {
        return hashMapOf<WelcomeDeviceCategory, ModelImageData>().apply {
            context?.let { ctx ->
                Utils.getDownloadPath(ctx, Utils.Constants.DOWNLOAD_MODEL_IMAGE_PATH)?.let { databaseName ->
                    if (databaseName.isNotEmpty()) {
                        val root = File(databaseName)
                        try {
                            for (dirfile: File in root.listFiles()!!) {
                                // check image formatting(light, dark)
                                if (isValidFileNameByTheme(ctx, dirfile)) {
                                    ScspResourceDatabase.getInstance(ctx).scspResourceDao().get(dirfile.nameWithoutExtension)?.let {
                                        val data = ModelImageData(ctx, dirfile, it)

                                        if (data.isValidData()) {
                                            put(data.category, data)
                                        } else {
                                            AppLogger.i(TAG, "initFromDownloadedData", "something wrong with downloaded resource : $it")
                                        }
                                    }
                                }
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            }
        }
    }

    /**
     * In dark mode the base name must end with "_dark" (any case), and in light mode it must not;
     * a null file counts as not ending with it.
     */
    private fun isValidFileNameByTheme(context: Context, file: File?) : Boolean {
        val isDarkMode = UIUtils.isDarkMode(context)
        val fileName = file?.nameWithoutExtension

        // if not dark theme, should not have file name with "_dark"
        return isDarkMode == (fileName?.let { it.endsWith("_dark", true) } ?: false)
    }

    /**
     * Example on a tablet with a complete downloaded buds entry: the list becomes [downloaded
     * buds], plus a fit entry only if one was downloaded complete.
     */
    fun initModel(context: Context?) {
        mModelImageList.clear()

        // read model resources from the download folder
        val fromServer = initModelImageMapFromServer(context)

        // Iterating categories to check if it has a valid image data or not.
        WelcomeDeviceCategory.getCategoryListToShow().forEach { category ->
            // If valid, set model content with data from server.
            val modelImageData : ModelImageData? =
                if (fromServer[category]?.isValidData() == true) {
                    // Model image resource from server
                    AppLogger.i(TAG, "initModel", "$category will use data from the server")
                    fromServer[category]
                } else { // otherwise, set model content to default data.
                    // Model image resource as default
                    AppLogger.i(TAG, "initModel", "$category will be set to default setting")
                    ModelImageData(context, category)
                }

            // Bundled fallbacks are checked again, since some cannot be complete and are dropped
            // here.
            modelImageData?.let {
                if (it.isValidData()) {
                    mModelImageList.add(it)
                }
            }
        }
    }
}
