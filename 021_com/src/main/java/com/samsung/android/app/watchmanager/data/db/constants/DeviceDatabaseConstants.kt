/*
 * Holds the database file name, the schema version, and the table and column name strings for the
 * device database, grouped by table.
 */
package com.samsung.android.app.watchmanager.data.db.constants

// Name of Database
const val DB_NAME = "uhm.db"
const val DB_VERSION = 12

// Default Sqlite Table
const val METADATA_TABLE_NAME = "android_metadata"

// Devices Table
const val DEVICE_TABLE_NAME = "Device"
const val _ID = "_id"
const val DEVICE_NAME = "device_name"
const val DEVICE_BT_ADDRESS = "bt_id"
const val DEVICE_CONNECTED = "connected"
const val DEVICE_DISCONNECTED_AT = "disconnected_at"
const val DEVICE_FIXED_NAME = "device_fixed_name"
const val DEVICE_MODEL_NAME = "model_name"
const val DEVICE_SUPPORTS_PAIRING = "supports_pairing"
const val DEVICE_MANUFACTURER_DATA = "manufacturer_data"
const val DEVICE_AUTO_SWITCH = "auto_switch"
const val DEVICE_RESERVED_A = "reserved_a"
const val DEVICE_RESERVED_B = "reserved_b"
const val DEVICE_FEATURE_NECKLETAUTOCONNECTION = "necklet_auto_connection"

//Apps Table
const val APPS_TABLE_NAME = "Apps"
const val APP_NAME = "app_name"
const val PACKAGE_NAME = "package_name"
const val VERSION = "version"

//Settings Table
const val SETTINGS_TABLE_NAME = "Settings"
const val SETTINGS_KEY_COLUMN = "keyField"
const val SETTINGS_VALUE_COLUMN = "keyValue"

//Smart Switch Table
const val SMART_SWITCH_TABLE_NAME = "SmartSwitch"
const val LAST_LAUNCH = "last_launch"
const val LOCAL = "local"
const val IMAGE = "image"
const val UPDATE_CANCEL_COUNT = "update_cancel_count"

const val AUTO_SWITCH_TABLE_NAME = "AutoSwitch"
const val AUTO_SWITCH_TYPE = "type"
const val AUTO_SWITCH_BLE_SCAN_FILTER = "scan_filter"
const val AUTO_SWITCH_CATEGORY = "category"
const val AUTO_SWITCH_FEATURES = "features"
