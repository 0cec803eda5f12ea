/*
 * Builds the list of welcome pages, one per device category shown on this device. initModel first
 * gathers images from the model image download folder, picking dark variants in dark mode, and
 * pairs each one with its ScspResourceDatabase record to get a title and url. Then, for each
 * category to show, it uses the downloaded entry when it is valid and otherwise builds one from
 * packaged drawable and string resources. Only entries that pass isValidData reach modelImageList,
 * and clearResources empties that list.
 */
package com.samsung.android.app.watchmanager.setupwizard.welcome

import android.content.Context
import android.graphics.drawable.Drawable
import com.samsung.android.app.global.utils.PlatformUtils
import com.samsung.android.app.twatchmanager.util.ResourceLoader
import com.samsung.android.app.twatchmanager.util.UIUtils
import com.samsung.android.app.watchmanager.R
import com.samsung.android.app.watchmanager.setupwizard.scsp.model.ScspResourceDatabase
import com.samsung.android.app.watchmanager.setupwizard.scsp.model.ScspResourceInfo
import com.samsung.android.app.watchmanager.setupwizard.scsp.utils.Utils
import com.samsung.android.app.twatchmanager.log.AppLogger
import java.io.File
import java.util.HashMap
import java.util.Locale

class WelcomeDevicePageModel {

    /**
     * Filled by initModel in the order given by getCategoryListToShow, and holds only entries that
     * passed isValidData.
     */
    val modelImageList = ArrayList<DevicePageData>()

    /**
     * One page's image, title and link; any of the three may stay null, so callers check
     * isValidData before use.
     */
    data class DevicePageData(
        var category: WelcomeDeviceCategory,
        var mImage: Drawable?,
        var mTitle: String?,
        var mUrl: String?
    ) {

        // Empty entry with category NONE, which isValidData always rejects; the file-based
        // constructor starts from it and fills it in.
        constructor(): this(WelcomeDeviceCategory.NONE, null, null, null) {}

        // Builds a default page from the category's packaged resources; a null context leaves the
        // image and title null.
        constructor(context: Context?, category: WelcomeDeviceCategory): this(category, null, null, null) {
            // An invalid drawable id is logged and swallowed, leaving the image null.
            try {
                mImage = context?.getDrawable(category.drawableId)
            } catch (e: Exception) {
                AppLogger.info("drawable id is not valid ? ", category.drawableId, TAG,
                    "ModelImageData.constructor")
            }
            // NONE has drawable id 0, so it returns with no title or url and the entry stays
            // invalid.
            if (category.drawableId == 0) { return }
            mTitle = context?.getString(category.titleId)
            mUrl = category.url
        }

        // Builds a page from a downloaded image plus its database record; a null file leaves the
        // category NONE and the image null, so the result is invalid whatever the tag holds.
        constructor(context: Context?, file:File?, resourceInfo: ScspResourceInfo): this() {
            file?.let {
                // The category comes from the file name with "_dark" cut off, e.g.
                // "welcome_watch_dark.webp" gives "welcome_watch" and then WELCOME_WATCH; a name
                // matching no entry gives NONE.
                category = WelcomeDeviceCategory.fromString(file.nameWithoutExtension.substringBefore("_dark"))
                mImage = Drawable.createFromPath(file.path)
            }
            // title_id in the tag is passed as a resource name to
            // ResourceLoader.getStringFromName, while url is used as given.
            val json = resourceInfo.tagToJsonObject()
            json?.get("title_id")?.asString?.let {
                mTitle = ResourceLoader.getStringFromName(context, it)
            }
            json?.get("url")?.asString?.let {
                mUrl = it
            }
        }

        // The url is not checked, so a valid entry may still have a null url.
        fun isValidData(): Boolean {
            return (this.category != WelcomeDeviceCategory.NONE
                    && mImage != null && !mTitle.isNullOrEmpty())
        }
    }

    /**
     * Declaration order sets page order, because getCategoryListToShow keeps it.
     */
    enum class WelcomeDeviceCategory(
        var drawableId: Int, var titleId: Int, val loggingDetail: String, var url: String
    ) {
        NONE(0, 0, "", ""),
        WELCOME_WATCH(R.drawable.welcome_watch, R.string.welcome_watch_title, "Watch", "https://shop.example/watch"),
        WELCOME_BUDS(R.drawable.welcome_buds, R.string.welcome_buds_title, "Buds", "https://shop.example/buds"),
        WELCOME_FIT(R.drawable.welcome_fit3, R.string.welcome_band_title, "Band", "https://shop.example/watch"),
        WELCOME_RING(R.drawable.welcome_ring, R.string.welcome_ring_title, "Ring", "https://shop.example/ring");

        companion object {
            /**
             * Matches the upper-cased name against the entry names; null, empty or unknown input
             * falls back to NONE instead of throwing.
             */
            fun fromString(name: String?): WelcomeDeviceCategory {
                return try {
                    WelcomeDeviceCategory.valueOf(name?.uppercase(Locale.ROOT) ?: "")
                } catch (e: Exception) {
                    NONE
                }
            }

            /**
             * Tablets get only WELCOME_BUDS. Other devices get every entry but NONE, minus
             * WELCOME_BUDS when UIUtils.getOneUIMajorVersionInt() returns 8 or more.
             */
            fun getCategoryListToShow(): List<WelcomeDeviceCategory> {
                val list = WelcomeDeviceCategory.values().toMutableList().apply {
                    this.remove(NONE)
                }
                if (PlatformUtils.isTablet()) {
                    list.remove(WELCOME_WATCH)
                    list.remove(WELCOME_FIT)
                    list.remove(WELCOME_RING)
                    return list
                }
                if (UIUtils.getOneUIMajorVersionInt() >= 8) {
                    list.remove(WELCOME_BUDS)
                }
                return list
            }
        }
    }

    /**
     * Picks one file per base image from the download folder: files whose names lack "_dark" form
     * the base set, and in dark mode each is swapped for "<base>_dark.webp" when that file exists.
     * Any failure is logged and returns whatever was gathered so far.
     */
    private fun filterImageFilesByTheme(context: Context): List<File> {
        val result = ArrayList<File>()
        runCatching {
            val imageFileList = getDirectory(context)?.listFiles()?.toMutableList() ?: arrayListOf()
            val imageLightModelList = ArrayList<File>()
            val imageDarkModelList = ArrayList<File>()
            imageFileList.forEach {
                // Note the list names: files with "_dark" land in imageLightModelList and all
                // others in imageDarkModelList.
                if (it.nameWithoutExtension.contains("_dark")) {
                    imageLightModelList.add(it)
                } else {
                    imageDarkModelList.add(it)
                }
            }
            // Keyed by full file name with extension, so the lookup below only finds a dark
            // variant ending in ".webp".
            val downloadedModelNameMap = imageLightModelList.associateBy { it.name }

            val isDarkMode = UIUtils.isDarkMode(context)
            imageDarkModelList.forEach { imageModelFile ->
                var target = imageModelFile
                // In dark mode, prefer the matching "_dark" variant of the image when present
                if (isDarkMode) {
                    downloadedModelNameMap["${imageModelFile.nameWithoutExtension}_dark.webp"]?.let {
                        target = it
                    }
                    AppLogger.i(TAG, "filterImageFilesByTheme",
                        "exception happens by ${target.name}")
                }
                result.add(target)
            }
        }.onFailure {
            AppLogger.warn("exception happens by ", it, TAG, "filterImageFilesByTheme")
        }
        return result
    }

    /**
     * Returns null when the context is null or the download path is null or empty; if the folder
     * does not exist, listFiles yields null, which the caller treats as an empty list.
     */
    private fun getDirectory(context: Context?): File? {
        if (context == null) { return null }
        val path = Utils.getDownloadPath(context, Utils.Constants.DOWNLOAD_MODEL_IMAGE_PATH)
        if (path.isNullOrEmpty()) { return null }
        return File(path)
    }

    /**
     * Maps each category to its downloaded page; returns an empty map for a null context, for a
     * missing download path, or after any exception.
     */
    private fun initModelImageMapFromServer(
        context: Context?
    ): HashMap<WelcomeDeviceCategory, DevicePageData> {
        val result = HashMap<WelcomeDeviceCategory, DevicePageData>()
        context ?: return result
        val downloadPath = Utils.getDownloadPath(context, Utils.Constants.DOWNLOAD_MODEL_IMAGE_PATH)
        if (downloadPath.isNullOrEmpty()) { return result }
        try {
            val targetImageList = filterImageFilesByTheme(context)
            targetImageList.forEach { imageFile ->
                AppLogger.i(TAG, "initFromDownloadedData",
                    "target image file : ${imageFile.name}")
                // The record is looked up by the chosen file's name without extension, so in dark
                // mode the key is the "_dark" name; files with no record are skipped.
                val data = ScspResourceDatabase.getInstance(context).scspResourceDao()
                    .get(imageFile.nameWithoutExtension)
                data?.let {
                    val imageData = DevicePageData(context, imageFile, data)
                    if (imageData.isValidData()) {
                        // If two files map to the same category, the later one in the list
                        // replaces the earlier.
                        result[imageData.category] = imageData
                    } else {
                        AppLogger.i(TAG, "initFromDownloadedData",
                            "something wrong with downloaded resource : $data")
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return result
    }

    /**
     * Clears each drawable's callback before dropping it, so the drawables stop pointing at views,
     * then empties the list.
     */
    fun clearResources() {
        modelImageList.forEach {
            it.mImage?.callback = null
            it.mImage = null
        }
        modelImageList.clear()
    }

    /**
     * Rebuilds modelImageList from scratch. For each category, valid downloaded data wins;
     * otherwise the packaged default is built, and a category whose default is also invalid, e.g.
     * with a null context, is left out.
     */
    fun initModel(context: Context?) {
        modelImageList.clear()
        val downloadedData = initModelImageMapFromServer(context)
        WelcomeDeviceCategory.getCategoryListToShow().forEach {
            var imageData: DevicePageData? = null
            if (downloadedData[it]?.isValidData() == true) {
                AppLogger.i(TAG, "initModel", "$it will use data from the server")
                imageData = downloadedData[it]
            } else {
                AppLogger.i(TAG, "initModel", "$it will be set to default setting")
                imageData = DevicePageData(context, it)
            }
            imageData?.let { data ->
                if (data.isValidData()) {
                    modelImageList.add(data)
                }
            }
        }
    }

    companion object {
        const val TAG = "WelcomeDevicePageModel"
    }
}
