/*
 * Defines the Room database that holds the single DashboardTable entity at schema version 2, built
 * once per process and handed out through getInstance. Migration 1→2 adds the device_order and
 * revision columns. It then rebuilds the table with device_id as a non-null primary key, dropping
 * every device_id that appears more than once, and swaps the new table in. Main-thread queries are
 * allowed, so the content provider can call DAO methods synchronously.
 */
package com.samsung.android.app.twatchmanager.contentprovider

import android.content.Context
import android.database.SQLException

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

import com.samsung.android.app.twatchmanager.log.AppLogger

@Database(
    entities = [DashboardTable::class],
    version = 2,
    exportSchema = false
)
abstract class DashboardDatabase : RoomDatabase() {
    /**
     * Room generates the implementation; the provider reaches every table operation through this
     * DAO.
     */
    abstract fun dashboardTableDao(): DashboardTableDao

    companion object {
        private const val TAG = "DashboardDatabase"

        private const val DB_NAME = "dashboard_database.db"

        /**
         * Each step sits in its own try, so an SQLException in one step, such as a column that
         * already exists, is logged and the later steps still run.
         */
        private val MIGRATION_1_2 = object : Migration(1, 2) {
            override fun migrate(db: SupportSQLiteDatabase) {
                // add DeviceOrder and Revision column
                try {
                    // Existing rows receive device_order -1 here and revision 1 in the next
                    // statement, so the NOT NULL copy below has values to read.
                    db.execSQL("ALTER TABLE dashboard_table ADD COLUMN device_order INTEGER NOT NULL DEFAULT -1;")
                } catch (e: SQLException) {
                    AppLogger.e(TAG, "migrate()::MIGRATION_1_2 : device_order column already exists, Exception=$e")
                }

                try {
                    db.execSQL("ALTER TABLE dashboard_table ADD COLUMN revision INTEGER NOT NULL DEFAULT 1;")
                } catch (e: SQLException) {
                    AppLogger.e(TAG, "migrate()::MIGRATION_1_2 : revision column already exists, Exception=$e")
                }

                // create temp table
                try {
                    // The device_id primary key rejects duplicates, which is why duplicated IDs
                    // are purged before the copy.
                    db.execSQL(
                        "CREATE TABLE new_dashboard_table (" +
                                "\n    package_name TEXT, " +
                                "\n    device_name TEXT, " +
                                "\n    alias_name TEXT, " +
                                "\n    device_id TEXT PRIMARY KEY NOT NULL, " +
                                "\n    last_launch INTEGER NOT NULL, " +
                                "\n    connection_status INTEGER  NOT NULL, " +
                                "\n    battery_info INTEGER NOT NULL, " +
                                "\n    fota_update_available INTEGER NOT NULL, " +
                                "\n    image BLOB NOT NULL, " +
                                "\n    watchface BLOB NOT NULL, " +
                                "\n    paring_time INTEGER NOT NULL, " +
                                "\n    device_order INTEGER NOT NULL," +
                                "\n    revision INTEGER NOT NULL" +
                                "\n);"
                    )
                } catch (e: SQLException) {
                    AppLogger.e(TAG, "migrate()::MIGRATION_1_2 : temp TABLE already exists, Exception=$e")
                }

                // delete common device id
                try {
                    // Removes every row of a duplicated device_id, not all but one. For example,
                    // two rows with device_id "A" are both deleted, while a single row with "B"
                    // survives.
                    db.execSQL(
                        "DELETE FROM dashboard_table WHERE device_id IN " +
                                "(SELECT device_id FROM dashboard_table " +
                                "GROUP BY device_id HAVING COUNT(*) > 1);"
                    )
                } catch (e: SQLException) {
                    AppLogger.e(TAG, "migrate()::MIGRATION_1_2 : DELETE query fail, Exception=$e")
                }

                // migration
                try {
                    // Copy, drop and rename share one try. If the copy fails, the old table is
                    // kept and the new table is left beside it.
                    db.execSQL(
                        "INSERT INTO new_dashboard_table" +
                                " (package_name, device_name, alias_name, device_id, " +
                                "last_launch, connection_status, battery_info, " +
                                "fota_update_available, image, watchface, " +
                                "paring_time, device_order, revision) \n" +
                                "SELECT package_name, device_name, alias_name, " +
                                "device_id, last_launch, connection_status, " +
                                "battery_info, fota_update_available, " +
                                "image, watchface, paring_time, device_order, revision FROM dashboard_table;"
                    )

                    db.execSQL("DROP TABLE dashboard_table;")

                    db.execSQL("ALTER TABLE new_dashboard_table RENAME TO dashboard_table;")
                } catch (e: SQLException) {
                    AppLogger.e(TAG, "migrate()::MIGRATION_1_2 : migration fail, Exception=$e")
                }
            }
        }

        /**
         * Holds the one instance per process once the first getInstance call has built it.
         */
        private var INSTANCE: DashboardDatabase? = null

        /**
         * The unlocked check serves the common case. The second check inside synchronized ensures
         * that threads racing on the first call build only one database.
         */
        fun getInstance(context: Context): DashboardDatabase {
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: buildDatabase(context).also {
                    INSTANCE = it
                    AppLogger.i(TAG, "getInstance() : CREATE new instance")
                }
            }
        }

        /**
         * Uses the application context so the cached singleton does not keep the caller's own
         * context alive.
         */
        private fun buildDatabase(context: Context): DashboardDatabase =
            Room.databaseBuilder(context.applicationContext, DashboardDatabase::class.java, DB_NAME)
                .allowMainThreadQueries()
                .addMigrations(MIGRATION_1_2)
                .build()
    }
}
