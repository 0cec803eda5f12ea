/*
 * Sends broadcasts after turning an implicit intent into one explicit intent per matching
 * receiver. convertImplicitToExplicitForBroadCast asks the package manager for receivers and
 * copies the intent once per receiver with that receiver's component set. Both sendBroadcast
 * overloads convert when the intent lacks a component or a package, and otherwise send it
 * unchanged. The permission overload converts only for permissions whose protection level is below
 * 2, and in every other case sends the original intent with the permission.
 */
package com.samsung.android.app.twatchmanager.util

import com.samsung.android.app.twatchmanager.log.AppLogger

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.text.TextUtils

import java.util.ArrayList

object BroadcastHelper {
    private val DEBUG_TAG = "[" + BroadcastHelper::class.java.simpleName + "]"

    @JvmStatic
    fun convertImplicitToExplicitForBroadCast(context: Context, implicitIntent: Intent): ArrayList<Intent> {
        val arrayList = ArrayList<Intent>()
        val packageManager = context.packageManager
        if (packageManager != null) {
            // Flags of 0 ask for no extra resolve data. Each match gets a copy of the original
            // intent, so action and extras carry over, and no match gives an empty list.
            val queryBroadcastReceivers: MutableList<ResolveInfo>? = packageManager.queryBroadcastReceivers(implicitIntent, 0)
            if (queryBroadcastReceivers != null) {
                val it = queryBroadcastReceivers.iterator()
                while (it.hasNext()) {
                    val activityInfo = it.next().activityInfo
                    val packageName = activityInfo.packageName
                    val name = activityInfo.name
                    val componentName = ComponentName(packageName, name)
                    val explicitIntent = Intent(implicitIntent)
                    explicitIntent.component = componentName
                    arrayList.add(explicitIntent)
                }
            }
        }
        return arrayList
    }

    @JvmStatic
    fun sendBroadcast(context: Context?, intent: Intent?) {
        if (context != null) {
            val arrayList = ArrayList<Intent>()
            // Converts when either the component or the package is missing, so an intent that sets
            // only a package is still expanded per receiver. If no receiver matches, nothing is
            // sent.
            if (intent != null && (intent.component == null || TextUtils.isEmpty(intent.getPackage()))) {
                val convertImplicitToExplicitForBroadCast = convertImplicitToExplicitForBroadCast(context, intent)
                val it = convertImplicitToExplicitForBroadCast.iterator()
                while (it.hasNext()) {
                    val explicitIntent = it.next()
                    AppLogger.i("BroadcastHelper", "sendBroadcast - " + explicitIntent.action)
                    context.sendBroadcast(explicitIntent)
                }
            } else if (intent != null) {
                context.sendBroadcast(intent)
            }
            AppLogger.d(DEBUG_TAG, "sendBroadcast - Context is not null")
            return
        }
        AppLogger.d(DEBUG_TAG, "sendBroadcast - Context is null")
    }

    /**
     * The permission goes with every send, so only receivers holding it get the broadcast.
     */
    @JvmStatic
    fun sendBroadcast(context: Context?, intent: Intent?, permission: String) {
        if (context != null) {
            val packageManager = context.packageManager
            try {
                // protection levels below 2 are normal or dangerous permissions
                if (packageManager.getPermissionInfo(permission, 128).protectionLevel < 2) {
                    val arrayList = ArrayList<Intent>()
                    if (intent != null && (intent.component == null || TextUtils.isEmpty(intent.getPackage()))) {
                        val convertImplicitToExplicitForBroadCast = convertImplicitToExplicitForBroadCast(context, intent)
                        val it = convertImplicitToExplicitForBroadCast.iterator()
                        while (it.hasNext()) {
                            context.sendBroadcast(it.next(), permission)
                        }
                        return
                    }
                    if (intent != null) {
                        context.sendBroadcast(intent, permission)
                    }
                    return
                }
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            }
            // Reached for protection level 2 or higher, or for an unknown permission. The intent
            // is sent as given, without conversion.
            if (intent != null) {
                context.sendBroadcast(intent, permission)
            }
        }
    }
}
