package com.samsung.android.app.twatchmanager.manager

import logformat.LogFormatter
import applog.AppLogger

import android.content.Context
import android.content.Intent
import android.content.pm.ShortcutManager
import android.net.Uri
import android.text.TextUtils

import androidx.core.graphics.drawable.IconCompat

import com.samsung.android.app.twatchmanager.AppUtil
import com.samsung.android.app.watchmanager.R
import com.samsung.android.app.watchmanager.setupwizard.SetupWizardWelcomeActivity

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import shortcut.ShortcutBuilder
import shortcut.ShortcutPublisher

object ShortCutMenuManager {
    val TAG = ShortCutMenuManager::class.java.simpleName

    /**
     * get the Intent which would be triggered by the shortcut menu
     */
    private fun getLaunchBaseIntent(context: Context): Intent {
        // The explicit component and the fixed package both point the shortcut at
        // SetupWizardWelcomeActivity. The isFromShortcutMenu extra lets that screen tell a
        // shortcut launch from a normal start.
        val intent =  Intent(Intent.ACTION_MAIN, Uri.EMPTY, context, SetupWizardWelcomeActivity::class.java).apply{
                setPackage("com.samsung.android.app.watchmanager")
                putExtra("isFromShortcutMenu", true)
            }

        return intent
    }

    /**
     * to set the shortcut.
     *
     * @param shortcutId string [id] that will be provided as is in the Intent when this shortcut is opened.
     * @param label short description that makes up the primary label of this shortcut
     * @param iconResId the picture to be used by the shortcut
     * @param launchIntent describes the initial action to take the user to use the shortcut
     */
    private fun pushShortcut(context: Context, shortcutId: String?, label: String?, iconResId: Int, launchIntent: Intent?) {
        // Any failure here is logged and swallowed, so one bad shortcut does not stop the next one
        // from being pushed.
        try {
            // setting the parameter which is necessary for showing up the shortcut
            val theBuilder = ShortcutBuilder()
            theBuilder.context = context
            theBuilder.id= shortcutId
            theBuilder.label= label
            theBuilder.longLabel= label
            theBuilder.icon = IconCompat.createWithResource(context, iconResId)
            theBuilder.intents = arrayOf(launchIntent)
            // A null or empty label (for example, a missing string) throws here and is caught
            // below, so that shortcut is skipped.
            if (TextUtils.isEmpty(theBuilder.label)) {
                throw IllegalArgumentException("Shortcut must have a non-empty label")
            }
            val intents = theBuilder.intents
            // The array is built from a single element just above, so its length is always 1, even
            // when launchIntent is null.
            if (intents == null || intents.isEmpty()) {
                throw IllegalArgumentException("Shortcut must have an intent")
            }

            // calling the API to show up the shortcut
            ShortcutPublisher.pushDynamicShortcut(context, theBuilder)
        } catch (e: Exception) {
            LogFormatter.logError("can't set the shortcut ", e.message, TAG, "pushShortcut")
        }
    }

    private fun pushShortcutProcess(context: Context?){
        context?.let {
            try {
                AppLogger.info(
                    TAG,
                    "pushShortcutProcess",
                    "Shortcut rate limiting : ${context.getSystemService(ShortcutManager::class.java).isRateLimitingActive}"
                )
                // To set the shortcut for the sub menu: to open the auto update setting
                getLaunchBaseIntent(context).apply {
                    // Both shortcuts share the base intent. Only this extra, or isDeviceList
                    // below, tells them apart when the activity opens.
                    putExtra("isUpdateSetting", true)
                }.also { launchIntent ->
                    val label = context.getString(R.string.update_setting_title)
                    val iconResId = R.mipmap.ic_quick_update
                    val shortcutId : String = "AUTO_UPDATE"
                    pushShortcut(context, shortcutId, label, iconResId,  launchIntent)
                }

                // To set the shortcut for the sub menu: to connect the Wearable device
                getLaunchBaseIntent(context).apply {
                    putExtra("isDeviceList", true)
                }.also { launchIntent ->
                    val label = context.getString(R.string.add_new_device)
                    val iconResId = R.mipmap.ic_quick_add_device
                    val shortcutId : String = "ADD_NEW_DEVICE"
                    pushShortcut(context, shortcutId, label, iconResId, launchIntent)
                }

            } catch (e: Exception) {
                // This catch covers getSystemService and getString failures. If the first block
                // throws, the second shortcut is never pushed.
                LogFormatter.logError("can't set the shortcut ", e.message, TAG, "pushShortcut")
            }
        }
    }

    /**
     * to set the shortcuts for the app icon
     * this function will be supported from O OS and samsung device only
     */
    @JvmStatic
    fun setShortCut(context: Context?){
        // On non-Samsung devices this returns before any coroutine is started.
        if (!AppUtil.isSamsungDevice())  return

        // The scope is not kept, so this job cannot be cancelled and may outlive the caller. A
        // null context publishes nothing.
        CoroutineScope(Dispatchers.IO).launch {
            AppLogger.info(TAG, "setShortCut", "starts ... will be supported from O OS and samsung device only...")

            pushShortcutProcess(context)
        }
    }
}
