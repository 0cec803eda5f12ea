/*
 * Wraps the Scsp client for setup. initialize sets up the framework with the app context, app id
 * and an account info supplier, then sets up the account plugin. Each download sends the entity
 * tag last saved under its own key in private shared preferences, and stores the tag that comes
 * back. The welcome model image runs on the caller's thread, while the configuration runs in a
 * coroutine on the IO dispatcher. Downloaded resource files are recorded by name in
 * ScspResourceDatabase.
 */
package com.samsung.android.app.watchmanager.setupwizard.scsp

import android.content.Context
import android.content.Context.MODE_PRIVATE
import com.samsung.android.app.global.GlobalData
import com.samsung.android.app.watchmanager.setupwizard.scsp.model.ScspResourceDatabase
import com.samsung.android.app.watchmanager.setupwizard.scsp.model.ScspResourceInfo
import com.samsung.android.app.watchmanager.setupwizard.scsp.utils.Utils
import com.samsung.scsp.framework.core.Scsp
import com.samsung.scsp.framework.core.ScspException
import com.samsung.scsp.framework.core.ScspSuppliers
import com.samsung.scsp.framework.configuration.ScspConfiguration
import com.samsung.scsp.framework.resource.ResourceInfo
import com.samsung.scsp.framework.resource.ScspResource
import com.samsung.scsp.plugin.account.AccountInfoSupplierFactory
import com.samsung.scsp.plugin.account.ScspAccountPlugin
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import com.samsung.android.app.twatchmanager.log.AppLogger

object ScspHelper {
    private const val TAG = "ScspHelper"
    private const val CONFIGURATION_ETAG_KEY = "SCSP_CONFIGURATION_ETAG"
    private const val RESOURCE_WELCOME_MODEL_IMAGE_ETAG_KEY = "SCSP_RESOURCE_WELCOME_MODEL_IMAGE_ETAG"

    /**
     * Any failure is printed and swallowed, so the caller cannot tell whether setup succeeded.
     */
    fun initialize() {
        try {
            Scsp.setUp(
                GlobalData.appContext,
                getAppId(),
                ScspSuppliers.Builder().with(AccountInfoSupplierFactory.get()).build()
            )
            ScspAccountPlugin.initialize(
                true, 30 * 1000, 5 * 60 * 1000, arrayOf("SAC_0204", "SAC_0401"), arrayOf("api_server_url")
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @JvmStatic
    fun downloadWelcomeModelImage(context: Context?): Boolean {
        AppLogger.i(TAG, "downloadWelcomeModelImage", "starts ... $context")
        var result = false
        try {
            val resourceApi = ScspResource()
            gerResourceList(resourceApi, context, "gw-welcome-model-image", RESOURCE_WELCOME_MODEL_IMAGE_ETAG_KEY)?.let { info ->
                if(info.status == Utils.Constants.RESOURCE_LIST_STATUS_NEED_TO_DOWNLOAD) {
                    resourceDownload(resourceApi, context, info.resources, Utils.Constants.DOWNLOAD_MODEL_IMAGE_PATH)
                    result = true
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return result
    }

    @JvmStatic
    fun downloadConfiguration(context: Context?): Job {
        AppLogger.i(TAG, "downloadConfiguration", "starts ...")
        return CoroutineScope(Dispatchers.IO).launch {
            downloadConfigurationInternal(context)
            AppLogger.i(TAG, "downloadConfiguration", "downloadConfiguration ends ...")
        }
    }

    private fun downloadConfigurationInternal(context: Context?) {
        Utils.getDownloadPath(context, Utils.Constants.DOWNLOAD_CONFIGURATION_PATH, Utils.Constants.GW_CONFIGURATION_FILE_NAME)?.let { downloadPath ->
            AppLogger.i(TAG, "downloadConfiguration", "result : $downloadPath")
            try {
                val scspConfiguration = ScspConfiguration()
                scspConfiguration.download(Utils.Constants.GW_CONFIGURATION_KEY, getEntityTag(context, CONFIGURATION_ETAG_KEY), downloadPath)?.let { result ->
                    AppLogger.d(TAG, "downloadConfiguration", "result : ${result.stringInfo()}")
                    // The tag is saved for every non-null result, before the status check.
                    saveEntityTag(context, CONFIGURATION_ETAG_KEY, result.etag)
                    if(result.status == Utils.Constants.CONFIGURATION_DOWNLOAD_STATUS_DOWNLOADED) {
                        AppLogger.d(TAG, "downloadConfiguration", "file downloaded actually, revision : ${result.file.revision}")
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * On a null listing it returns null and leaves the stored tag alone. Otherwise the new tag
     * replaces the old one before the caller reads the status.
     */
    fun gerResourceList(resourceApi: ScspResource, context: Context?, contentKey: String, etagKey: String): ResourceInfo? {
        var result: ResourceInfo? = null
        resourceApi.list(contentKey, getEntityTag(context, etagKey))?.let {
            result = it
            AppLogger.info("result : ", it.stringInfo(), TAG, "gerResourceList")
            saveEntityTag(context, etagKey, it.etag)
        }
        return result
    }

    /**
     * A null list does nothing. A false result for one entry does not stop the rest.
     */
    fun resourceDownload(resourceApi: ScspResource, context: Context?, resources: List<ResourceInfo.Resource>?, downloadPath : String) {
        resources?.let {
            for (resource in it) {
                downloadInternal(resourceApi, context, resource, downloadPath)
            }
        }
    }

    private fun downloadInternal(resourceApi: ScspResource, context: Context?, resource: ResourceInfo.Resource, path: String): Boolean {
        var result = false
        Utils.getDownloadPath(context, path)?.let {
            // The target is the directory plus name and extension; for example, directory d, name
            // watch and extension png give d/watch.png. The database row is written only when this
            // returns true.
            result = resourceApi.download(resource.downloadApi, it + "/" + resource.name + "." + resource.extension)
            if (result) {
                saveDownloadFileInfo(context, resource)
            }
        } ?: apply {
            AppLogger.e(TAG, "downloadInternal", "can't get the download path normally")
        }
        AppLogger.i(TAG, "downloadInternal", "download result : $result info : ${resource.stringInfo()}")
        return result
    }

    @JvmStatic
    fun getAppId(): String {
        return "YOUR_SCSP_APP_ID"
    }

    /**
     * Gives an empty string when context is null or no tag is stored for the key.
     */
    private fun getEntityTag(context: Context?, key: String): String {
        var tag = ""
        context?.getSharedPreferences(Utils.Constants.PREF_FILE_NAME_SCSP_DOWNLOAD, MODE_PRIVATE)?.let {
            tag = it.getString(key, "") ?: ""
        }
        return tag
    }

    private fun saveEntityTag(context: Context?, key: String, etag: String?) {
        context?.getSharedPreferences(Utils.Constants.PREF_FILE_NAME_SCSP_DOWNLOAD, MODE_PRIVATE)?.let {
            // Null or empty tags are not written, so an earlier stored tag is kept.
            if(!etag.isNullOrEmpty()) {
                it.edit()?.putString(key, etag)?.apply()
            } else {
                AppLogger.e(TAG, "saveEntityTag", "entity tag is empty")
            }
        }
    }

    /**
     * Upserts by file name. A new name is inserted with id 0, while an existing row keeps its id
     * and name but takes the new revision, end date and tag. A null tag is stored as an empty
     * string.
     */
    private fun saveDownloadFileInfo(context: Context?, info: ResourceInfo.Resource) {
        context?.let { ctx ->
            ScspResourceDatabase.getInstance(ctx).scspResourceDao().get(info.name).let { r ->
                AppLogger.i(TAG, "saveDownloadFileInfo", "insert ? $r")
                if (r == null) {
                    ScspResourceDatabase.getInstance(ctx).scspResourceDao().insert(
                        ScspResourceInfo(0, info.name, info.revision, info.endDate, (info.tag?.toString() ?: ""))
                    )
                } else {
                    ScspResourceDatabase.getInstance(ctx).scspResourceDao().update(
                        ScspResourceInfo(r.id, r.fileName, info.revision, info.endDate, (info.tag?.toString() ?: ""))
                    )
                }
            }
        }
    }
}
