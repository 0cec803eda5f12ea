/*
 * Reads device addresses (bt_id) and fixed names from a local read-only SQLite database into a
 * caller's map. createRestoredDeviceListFromSmartSwitch checks the platform version and that the
 * file exists, opens it through this helper with read-only flags, and hands it to
 * getDeviceInfoFromDB, which fills the map from the Device table.
 */
package com.samsung.android.app.watchmanager.setupwizard.smartswitch.repository

import com.samsung.android.app.twatchmanager.log.AppLogger

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.os.Build

/**
 * Version 12 with no-op onCreate and onUpgrade: this helper only opens the existing file, and no
 * schema is created or migrated here.
 */
open class SmartSwitchDBHelper(context: Context, param: SQLiteDatabase.OpenParams) :
    SQLiteOpenHelper(context, DATABASE_NAME, 12, param) {
    override fun onCreate(db: SQLiteDatabase) = Unit

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) = Unit

    companion object {
        private const val TAG = "SmartSwitchDBHelper"
        private const val DATABASE_NAME = "smartswitch_uhm.db"

        /**
         * Synchronized on the companion, so concurrent calls fill their maps one at a time.
         */
        @Synchronized
        fun createRestoredDeviceListFromSmartSwitch(context: Context, deviceMap: HashMap<String, String>) {
            val methodName = "createRestoredDeviceListFromSmartSwitch"
            AppLogger.d(TAG, methodName, "enter")
            try {
                // On older platforms, and when the file is missing, it returns before clearing
                // deviceMap, so the caller's entries stay.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    AppLogger.e(TAG, methodName, "smartswitch db not supported version")
                    return
                }
                val dbPath = context.getDatabasePath(DATABASE_NAME)
                if (dbPath.exists().not()) {
                    AppLogger.d(TAG, methodName, "gw smartswitch db is not exist")
                    return
                }
                val openParams = SQLiteDatabase.OpenParams.Builder().setOpenFlags(SQLiteDatabase.OPEN_READONLY).build()
                val db = SmartSwitchDBHelper(context, openParams)
                // Cleared only once the file is known to exist; rows from the table then replace
                // its contents.
                deviceMap.clear()

                getDeviceInfoFromDB(db.readableDatabase, deviceMap)

                db.close()
            } catch (e: Exception) {
                AppLogger.e(TAG, methodName, e.toString())
                e.printStackTrace()
            }
            AppLogger.d(TAG, methodName, "done")
        }

        /**
         * A null database does nothing; a query or column failure is logged, and rows read before
         * it stay in deviceMap.
         */
        fun getDeviceInfoFromDB(readableDataBase: SQLiteDatabase?, deviceMap: HashMap<String, String>) {
            readableDataBase?.let { database ->
                kotlin.runCatching {
                    @Suppress("RECEIVER_NULLABILITY_MISMATCH_BASED_ON_JAVA_ANNOTATIONS")
                    database.query("Device", null, null, null, null, null, null)
                        .use {
                            // An empty table leaves the map empty.
                            if (it.moveToFirst()) {
                                do {
                                    val address = it.getString(it.getColumnIndex("bt_id"))
                                    val name = it.getString(it.getColumnIndex("device_fixed_name"))
                                    // A repeated bt_id keeps the name from its last row.
                                    deviceMap[address] = name
                                    AppLogger.d(TAG, "getDeviceInfoFromDB", "$address - $name ")
                                } while (it.moveToNext())
                            }
                        }
                }.onFailure {
                    AppLogger.e(TAG, "getDeviceInfoFromDB", "error happens by $it")
                }
            }
        }
    }
}
