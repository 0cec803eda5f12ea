/*
 * Maps Android permission group names and one special permission to string and drawable resource
 * ids for their title, description and icon. The maps are filled once in the object's init block
 * and only read afterwards. getGroupFromPermission turns a single permission name into a group
 * key, which can then be passed to getTitle, getDescription, getGroupPermissionIcon or getIconId.
 * Lookups of unknown keys give an empty string, null or 0 instead of failing.
 */
package com.samsung.android.app.watchmanager.setupwizard.permission

import com.samsung.android.app.twatchmanager.log.AppLogger
import android.Manifest
import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Build
import com.samsung.android.app.watchmanager.R

/*
 * Contains icon, title and description for each permission group.
 */
object PermissionGroupInfo {
    private val  TAG: String = "PermissionGroupInfo"
    /**
     * Keyed by permission group name, not by single permission name.
     */
    private val _groupPermissionMap : HashMap<String, ResourceInfo> =
        hashMapOf()
    /**
     * Keyed by a single permission name; it is read only by the two getSensitivePermission
     * lookups.
     */
    private val _sensitivePermissionMap : HashMap<String, ResourceInfo> =
        hashMapOf()

    init {
        // Phone and contacts share this description id, so both groups show the same text.
        val phoneContactsDescriptionId = R.string.permission_phone_contacts_description
        // Only API level 31 gets the first location description. Every other level, lower or
        // higher, gets the second.
        val locationDescriptionId =
            if(Build.VERSION.SDK_INT == 31)
                R.string.permission_location_description_1
            else
                R.string.permission_location_description_2

        _groupPermissionMap["android.permission-group.PHONE"] = ResourceInfo(
            R.string.permission_phone,
            phoneContactsDescriptionId,
            R.drawable.ic_perm_group_phone
        )
        _groupPermissionMap["android.permission-group.CONTACTS"] = ResourceInfo(
            R.string.permission_contacts,
            phoneContactsDescriptionId,
            R.drawable.ic_perm_group_contacts
        )
        _groupPermissionMap["android.permission-group.SMS"] = ResourceInfo(
            R.string.permission_sms,
            R.string.permission_sms_description,
            R.drawable.ic_perm_group_sms
        )
        _groupPermissionMap["android.permission-group.CALENDAR"] = ResourceInfo(
            R.string.permission_calendar,
            R.string.permission_calendar_description,
            R.drawable.ic_perm_group_calendar
        )
        _groupPermissionMap["android.permission-group.CALL_LOG"] = ResourceInfo(
            R.string.permission_call_log,
            R.string.permission_call_log_description,
            R.drawable.ic_perm_group_call_log
        )

        _groupPermissionMap.put(
            "android.permission-group.STORAGE", ResourceInfo(
                R.string.permission_storage,
                R.string.permission_storage_description,
                R.drawable.ic_perm_group_files_and_media
            )
        )
        _groupPermissionMap["android.permission-group.NEARBY_DEVICES"] = ResourceInfo(
            R.string.permissions_nearby,
            R.string.permissions_nearby_description,
            R.drawable.ic_perm_group_nearby_devices
        )

        _groupPermissionMap["android.permission-group.LOCATION"] = ResourceInfo(
            R.string.permission_location,
            locationDescriptionId,
            R.drawable.ic_perm_group_location
        )

        // An icon id of 0 means this entry has no drawable.
        _sensitivePermissionMap[Manifest.permission.SYSTEM_ALERT_WINDOW] = ResourceInfo(
            R.string.permission_sensitive_system_alert_title,
            R.string.permission_sensitive_system_alert_desc,
            0
        )
    }

    /**
     * The label from PermissionUtils is used first. The map's title is the fallback, used only
     * when that label is null or empty. An unknown key or a null context gives an empty string.
     */
    fun getTitle(context: Context?, permission: String): String {
        val label = PermissionUtils.getPermissionLabel(context, permission)
        if (label != null && label.isNotEmpty()) {
            return label
        }
        return _groupPermissionMap[permission]?.run {
            context?.getString(titleId)
        }.orEmpty()
    }

    /**
     * The result is empty when the group is not in the map or when the context is null.
     */
    fun getDescription(context: Context?, permission: String): String {
        return _groupPermissionMap[permission]?.run {
            context?.getString(descriptionId)
        }.orEmpty()
    }

    /**
     * Returns null for an unknown group or a null context, so callers must handle a missing icon.
     */
    fun getGroupPermissionIcon(context: Context?, permission: String): Drawable? {
        return _groupPermissionMap[permission]?.run {
            context?.getDrawable(iconId)
        }
    }

    /**
     * Needs no Context, because it returns the resource id and not the loaded drawable. It returns
     * 0 for an unknown group.
     */
    fun getIconId(permission: String) : Int {
        return _groupPermissionMap[permission]?.run {
            iconId
        } ?: 0
    }

    fun getSensitivePermissionTitle(context: Context?, permission: String) : String {
        return _sensitivePermissionMap[permission]?.run {
            context?.getString(titleId)
        }.orEmpty()
    }

    fun getSensitivePermissionDescription(context: Context?, permission: String) : String {
        return _sensitivePermissionMap[permission]?.run {
            context?.getString(descriptionId)
        }.orEmpty()
    }

    /**
     * For example, BLUETOOTH_CONNECT maps to the NEARBY_DEVICES group key, and getIconId then
     * resolves that key to ic_perm_group_nearby_devices. Any permission not listed is logged and
     * gives an empty string.
     */
    fun getGroupFromPermission(permission: String): String {
        when(permission) {
            Manifest.permission.NEARBY_WIFI_DEVICES, Manifest.permission.BLUETOOTH_SCAN,
            Manifest.permission.BLUETOOTH_CONNECT -> return "android.permission-group.NEARBY_DEVICES"
            Manifest.permission.READ_PHONE_NUMBERS, Manifest.permission.READ_PHONE_STATE -> return "android.permission-group.PHONE"
            Manifest.permission.ACCESS_FINE_LOCATION -> return "android.permission-group.LOCATION"
            else -> {
                AppLogger.i(TAG, "getGroupFromPermission() unknown permission : $permission")
            }
        }
        return ""
    }

    data class ResourceInfo(
        val titleId : Int,
        val descriptionId: Int,
        val iconId: Int
    )
}
