/*
 * Answers one ContentProvider.call method, "getAppDataInfo", with the unused package names taken
 * from an UnusedPluginProvider that is resolved through a Hilt entry point. That dependency is
 * looked up first in onCreate and again in getUnusedPluginProvider whenever it is still null, so a
 * failed first lookup can be recovered later. The reply bundle carries the package list, a flag
 * that is true only when the list is non-empty, and a fixed intent action string. Any other method
 * name returns null, and query, insert, update, delete and getType all throw
 * UnsupportedOperationException.
 */
package com.samsung.android.app.watchmanager.data.provider

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import android.util.Log

import com.samsung.android.app.watchmanager.di.EntryPointUtils.getEntryPoint
import com.samsung.android.app.watchmanager.di.appinfo.AppInfoEntryPoint
import com.samsung.android.app.watchmanager.setupwizard.appinfo.domain.UnusedPluginProvider

class ManageAppDataProvider : ContentProvider() {
    companion object {
        const val MANAGE_APP_DATA_METHOD = "getAppDataInfo"
        const val MANAGE_APP_DATA_NEED = "MANAGE_APP_DATA_NEED"
        const val MANAGE_APP_DATA_SIZE = "MANAGE_APP_DATA_SIZE"
        const val MANAGE_APP_PACKAGE_LIST = "MANAGE_APP_PACKAGE_LIST"
        const val MANAGE_APP_DATA_INTENT_ACTION = "MANAGE_APP_DATA_INTENT_ACTION"
        const val JUMP_INTENT_STRING = "com.samsung.android.app.watchmanager.ACTION_START_REMOVE_DEVICES"
        val TAG = ManageAppDataProvider::class.simpleName
    }
    private var unusedPluginProvider: UnusedPluginProvider? = null
    /**
     * Retries the lookup on every call while the field is null. A failure is logged and leaves the
     * field null, so the next call tries again; getEntryPoint already returns null on its own
     * errors, and runCatching guards the rest of the chain.
     */
    private fun getUnusedPluginProvider(): UnusedPluginProvider? {
        if (unusedPluginProvider == null) {
            unusedPluginProvider = runCatching {
                context?.getEntryPoint<AppInfoEntryPoint>()?.unusedPluginProvider
            }.onFailure { e ->
                Log.e(TAG, "Failed to initialize DAO: $e")
            }.getOrNull()
        }
        return unusedPluginProvider
    }

    override fun call(authority: String, method: String, arg: String?, extras: Bundle?): Bundle? {
        if (MANAGE_APP_DATA_METHOD.equals(method)) {
            val bundle = Bundle()
            // With no provider available the code falls back to an empty set. The reply then holds
            // an empty list and a false flag rather than being null.
            val pkgSet = getUnusedPluginProvider()?.queryUnUsedPackageSet() ?: mutableSetOf()
            // Copies the set because putStringArrayList needs an ArrayList. The element order
            // follows the set's iteration order.
            val arrayList = ArrayList(pkgSet)
            bundle.putStringArrayList(MANAGE_APP_PACKAGE_LIST, arrayList)
            // The need flag is derived from the list itself: three unused packages give true, and
            // none gives false.
            bundle.putBoolean(MANAGE_APP_DATA_NEED, arrayList.isNotEmpty())
            bundle.putString(MANAGE_APP_DATA_INTENT_ACTION, JUMP_INTENT_STRING)
            return bundle
        }
        return null
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int {
        throw UnsupportedOperationException()
    }

    override fun getType(uri: Uri): String? {
        throw UnsupportedOperationException()
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        throw UnsupportedOperationException()
    }

    /**
     * Returns false when no context is attached. Otherwise startup always reports success, even if
     * the entry point lookup left the field null.
     */
    override fun onCreate(): Boolean {
        val context = context ?: return false
        unusedPluginProvider = context.getEntryPoint<AppInfoEntryPoint>()?.unusedPluginProvider
        return true
    }

    override fun query(uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?): Cursor? {
        throw UnsupportedOperationException()
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?): Int {
        throw UnsupportedOperationException()
    }
}
