/*
 * Builds and checks the SQLite schema behind DashboardDatabase and hands out its single DAO.
 * createOpenDelegate supplies the callbacks used when the database file is opened: they create or
 * drop dashboard_table, stamp room_master_table with the identity hash, attach invalidation
 * tracking on open and compare the live table with the expected column layout. dashboardTableDao
 * lazily creates one DashboardTableDao_Impl bound to this database and shares it among all
 * callers. The create, drop, validate, tracker and clear methods each name the same one table, so
 * a schema change has to be mirrored in every one of them.
 */
package com.samsung.android.app.twatchmanager.contentprovider;

import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenDelegate;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.SQLite;
import androidx.sqlite.SQLiteConnection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;


public final class DashboardDatabase_Impl extends DashboardDatabase {
    /**
     * Cached DAO instance; volatile so that a reference published inside the synchronized block in
     * dashboardTableDao is visible to threads that read it without taking the lock.
     */
    private volatile DashboardTableDao _dashboardTableDao;

    @Override // androidx.room.RoomDatabase
    public RoomOpenDelegate createOpenDelegate() {
        // Schema version 2; the first hash string is the same value createAllTables writes into
        // room_master_table, so the two must always change together.
        return new RoomOpenDelegate(2, "66adb21997bd27d1722726da9b1669c4", "8804501bef535feb4319b403fc638ee7") {
            @Override // androidx.room.RoomOpenDelegate
            public void createAllTables(SQLiteConnection connection) {
                // device_id is the primary key; the three leading TEXT columns accept NULL while
                // every other column is NOT NULL, and onValidateSchema below must mirror this
                // exactly.
                SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `dashboard_table` (`package_name` TEXT, `device_name` TEXT, `alias_name` TEXT, `device_id` TEXT NOT NULL, `last_launch` INTEGER NOT NULL, `connection_status` INTEGER NOT NULL, `battery_info` INTEGER NOT NULL, `fota_update_available` INTEGER NOT NULL, `image` BLOB NOT NULL, `watchface` BLOB NOT NULL, `paring_time` INTEGER NOT NULL, `device_order` INTEGER NOT NULL, `revision` INTEGER NOT NULL, PRIMARY KEY(`device_id`))");
                SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // Records the schema identity hash under a fixed row id; INSERT OR REPLACE keeps a
                // single row there even if this statement runs more than once.
                SQLite.execSQL(connection, "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '66adb21997bd27d1722726da9b1669c4')");
            }

            @Override // androidx.room.RoomOpenDelegate
            public void dropAllTables(SQLiteConnection connection) {
                SQLite.execSQL(connection, "DROP TABLE IF EXISTS `dashboard_table`");
            }

            @Override // androidx.room.RoomOpenDelegate
            public void onCreate(SQLiteConnection connection) {
            }

            @Override // androidx.room.RoomOpenDelegate
            public void onOpen(SQLiteConnection connection) {
                // Attaches the invalidation tracker built by createInvalidationTracker to each
                // connection as it is opened.
                DashboardDatabase_Impl.this.internalInitInvalidationTracker(connection);
            }

            @Override // androidx.room.RoomOpenDelegate
            public void onPostMigrate(SQLiteConnection connection) {
            }

            @Override // androidx.room.RoomOpenDelegate
            public void onPreMigrate(SQLiteConnection connection) {
                // Removes any FTS sync triggers before a migration runs; this schema itself
                // defines no FTS table.
                DBUtil.dropFtsSyncTriggers(connection);
            }

            @Override // androidx.room.RoomOpenDelegate
            public RoomOpenDelegate.ValidationResult onValidateSchema(SQLiteConnection connection) {
                // Expected layout, one entry per column (13 in all, matching the map's initial
                // capacity). Column arguments are name, SQL type, NOT NULL flag, position in the
                // primary key (1 only for device_id, 0 otherwise) and default value (none).
                HashMap hashMap = new HashMap(13);
                hashMap.put("package_name", new TableInfo.Column("package_name", "TEXT", false, 0, null, 1));
                hashMap.put("device_name", new TableInfo.Column("device_name", "TEXT", false, 0, null, 1));
                hashMap.put("alias_name", new TableInfo.Column("alias_name", "TEXT", false, 0, null, 1));
                hashMap.put("device_id", new TableInfo.Column("device_id", "TEXT", true, 1, null, 1));
                hashMap.put("last_launch", new TableInfo.Column("last_launch", "INTEGER", true, 0, null, 1));
                hashMap.put("connection_status", new TableInfo.Column("connection_status", "INTEGER", true, 0, null, 1));
                hashMap.put("battery_info", new TableInfo.Column("battery_info", "INTEGER", true, 0, null, 1));
                hashMap.put("fota_update_available", new TableInfo.Column("fota_update_available", "INTEGER", true, 0, null, 1));
                hashMap.put("image", new TableInfo.Column("image", "BLOB", true, 0, null, 1));
                hashMap.put("watchface", new TableInfo.Column("watchface", "BLOB", true, 0, null, 1));
                hashMap.put("paring_time", new TableInfo.Column("paring_time", "INTEGER", true, 0, null, 1));
                hashMap.put("device_order", new TableInfo.Column("device_order", "INTEGER", true, 0, null, 1));
                hashMap.put("revision", new TableInfo.Column("revision", "INTEGER", true, 0, null, 1));
                // No foreign keys and no indices are expected, and both empty sets take part in
                // the comparison with the table read from the file.
                TableInfo identityFunction = new TableInfo("dashboard_table", hashMap, new HashSet(0), new HashSet(0));
                TableInfo existing = TableInfo.read(connection, "dashboard_table");
                // Any difference in a column's type, nullability or key position fails validation,
                // and the message prints both the expected and the found layouts for diagnosis.
                if (!identityFunction.equals(existing)) {
                    return new RoomOpenDelegate.ValidationResult(false, "dashboard_table(com.samsung.android.app.twatchmanager.contentprovider.DashboardTable).\n Expected:\n" + identityFunction + "\n Found:\n" + existing);
                }
                return new RoomOpenDelegate.ValidationResult(true, null);
            }
        };
    }

    @Override // androidx.room.RoomDatabase
    public InvalidationTracker createInvalidationTracker() {
        HashMap hashMap = new HashMap(0);
        HashMap hashMap2 = new HashMap(0);
        // No shadow tables and no views are registered, so dashboard_table is the only table
        // watched.
        return new InvalidationTracker(this, hashMap, hashMap2, "dashboard_table");
    }

    @Override // androidx.room.RoomDatabase
    public void clearAllTables() {
        // false because the table declares no foreign keys, matching the empty foreign-key set in
        // the expected TableInfo.
        performClear(false, "dashboard_table");
    }

    @Override // com.samsung.android.app.twatchmanager.contentprovider.DashboardDatabase
    public DashboardTableDao dashboardTableDao() {
        DashboardTableDao dashboardTableDao;
        // Fast path with no locking once the DAO exists; the second null check inside the lock
        // stops two threads that both saw null from creating two instances.
        if (this._dashboardTableDao != null) {
            return this._dashboardTableDao;
        }
        synchronized (this) {
            if (this._dashboardTableDao == null) {
                this._dashboardTableDao = new DashboardTableDao_Impl(this);
            }
            dashboardTableDao = this._dashboardTableDao;
        }
        return dashboardTableDao;
    }

    @Override // androidx.room.RoomDatabase
    public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        HashMap hashMap = new HashMap();
        // The DAO needs no type converters (its list is empty), but it is still registered in the
        // map.
        hashMap.put(DashboardTableDao.class, DashboardTableDao_Impl.getRequiredConverters());
        return hashMap;
    }

    @Override // androidx.room.RoomDatabase
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        return new HashSet();
    }

    @Override // androidx.room.RoomDatabase
    public List<Migration> getAutoMigrations(Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> map) {
        return new ArrayList();
    }
}
