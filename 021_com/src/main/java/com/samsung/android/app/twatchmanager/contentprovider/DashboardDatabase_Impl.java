package com.samsung.android.app.twatchmanager.contentprovider;

import android.support.v4.media.session.f_2;

import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenDelegate;
import androidx.room.v0_2;

import db.DbConnection;

import e3.i0_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import migration.SchemaMigration;

import reader.SchemaReader;

import schema.IdentityFunction;
import schema.RegistrationCallback;

/**
 * Room database holding the single dashboard_table entity. The DAO is built on first use and then
 * shared.
 */
public final class DashboardDatabase_Impl extends DashboardDatabase {
    private volatile DashboardTableDao _dashboardTableDao;

    @Override // androidx.room.RoomDatabase
    public RoomOpenDelegate createOpenDelegate() {
        // The 2 is the schema version. The first hash must equal the identity_hash written in
        // createAllTables, so change the two together.
        return new RoomOpenDelegate(2, "66adb21997bd27d1722726da9b1669c4", "8889f29939522498dd7853a114b95674") {
            @Override // androidx.room.RoomOpenDelegate
            public void createAllTables(DbConnection connection) {
                // Column names, types and NOT NULL flags must stay in step with onValidateSchema
                // and with the DAO's SQL. The DAO uses the same 13 columns, including the
                // `paring_time` spelling.
                f_2.v("CREATE TABLE IF NOT EXISTS `dashboard_table` (`package_name` TEXT, `device_name` TEXT, `alias_name` TEXT, `device_id` TEXT NOT NULL, `last_launch` INTEGER NOT NULL, `connection_status` INTEGER NOT NULL, `battery_info` INTEGER NOT NULL, `fota_update_available` INTEGER NOT NULL, `image` BLOB NOT NULL, `watchface` BLOB NOT NULL, `paring_time` INTEGER NOT NULL, `device_order` INTEGER NOT NULL, `revision` INTEGER NOT NULL, PRIMARY KEY(`device_id`))", connection);
                f_2.v("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)", connection);
                // Fixed id 42 with INSERT OR REPLACE keeps one row in room_master_table however
                // often this runs.
                f_2.v("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '66adb21997bd27d1722726da9b1669c4')", connection);
            }

            @Override // androidx.room.RoomOpenDelegate
            public void dropAllTables(DbConnection connection) {
                f_2.v("DROP TABLE IF EXISTS `dashboard_table`", connection);
            }

            @Override // androidx.room.RoomOpenDelegate
            public void onCreate(DbConnection connection) {
            }

            @Override // androidx.room.RoomOpenDelegate
            public void onOpen(DbConnection connection) {
                // Runs on every open, so table observers are bound to this connection before
                // queries run.
                DashboardDatabase_Impl.this.internalInitInvalidationTracker(connection);
            }

            @Override // androidx.room.RoomOpenDelegate
            public void onPostMigrate(DbConnection connection) {
            }

            @Override // androidx.room.RoomOpenDelegate
            public void onPreMigrate(DbConnection connection) {
                i0_2.k(connection);
            }

            @Override // androidx.room.RoomOpenDelegate
            public v0_2 onValidateSchema(DbConnection connection) {
                // Capacity 13 is one entry per column.
                HashMap hashMap = new HashMap(13);
                // Each entry mirrors the CREATE TABLE line. true appears only on NOT NULL columns,
                // and 1 appears only on device_id, the primary key.
                hashMap.put("package_name", new RegistrationCallback("package_name", "TEXT", false, 0, null, 1));
                hashMap.put("device_name", new RegistrationCallback("device_name", "TEXT", false, 0, null, 1));
                hashMap.put("alias_name", new RegistrationCallback("alias_name", "TEXT", false, 0, null, 1));
                hashMap.put("device_id", new RegistrationCallback("device_id", "TEXT", true, 1, null, 1));
                hashMap.put("last_launch", new RegistrationCallback("last_launch", "INTEGER", true, 0, null, 1));
                hashMap.put("connection_status", new RegistrationCallback("connection_status", "INTEGER", true, 0, null, 1));
                hashMap.put("battery_info", new RegistrationCallback("battery_info", "INTEGER", true, 0, null, 1));
                hashMap.put("fota_update_available", new RegistrationCallback("fota_update_available", "INTEGER", true, 0, null, 1));
                hashMap.put("image", new RegistrationCallback("image", "BLOB", true, 0, null, 1));
                hashMap.put("watchface", new RegistrationCallback("watchface", "BLOB", true, 0, null, 1));
                hashMap.put("paring_time", new RegistrationCallback("paring_time", "INTEGER", true, 0, null, 1));
                hashMap.put("device_order", new RegistrationCallback("device_order", "INTEGER", true, 0, null, 1));
                hashMap.put("revision", new RegistrationCallback("revision", "INTEGER", true, 0, null, 1));
                IdentityFunction identityFunction = new IdentityFunction("dashboard_table", hashMap, new HashSet(0), new HashSet(0));
                IdentityFunction existing = SchemaReader.readTable("dashboard_table", connection);
                // Any difference between the expected shape and the stored shape fails validation.
                // The message prints both shapes.
                if (!identityFunction.equals(existing)) {
                    return new v0_2("dashboard_table(com.samsung.android.app.twatchmanager.contentprovider.DashboardTable).\n Expected:\n" + identityFunction + "\n Found:\n" + existing, false);
                }
                return new v0_2(null, true);
            }
        };
    }

    @Override // androidx.room.RoomDatabase
    public InvalidationTracker createInvalidationTracker() {
        HashMap hashMap = new HashMap(0);
        HashMap hashMap2 = new HashMap(0);
        // The table named here must match the one created above and the one cleared in
        // clearAllTables.
        return new InvalidationTracker(this, hashMap, hashMap2, "dashboard_table");
    }

    @Override // androidx.room.RoomDatabase
    public void clearAllTables() {
        performClear(false, "dashboard_table");
    }

    @Override // com.samsung.android.app.twatchmanager.contentprovider.DashboardDatabase
    public DashboardTableDao dashboardTableDao() {
        DashboardTableDao dashboardTableDao;
        // Double-checked locking. The volatile field lets this unlocked read see a fully built
        // DAO, and the second check under the lock stops two threads from each creating one.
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
        hashMap.put(DashboardTableDao.class, DashboardTableDao_Impl.getRequiredConverters());
        return hashMap;
    }

    @Override // androidx.room.RoomDatabase
    public Set<Class<Object>> getRequiredAutoMigrationSpecs() {
        // No auto-migration specs are registered.
        return new HashSet();
    }

    @Override // androidx.room.RoomDatabase
    public List<SchemaMigration> getAutoMigrations(Map<Class<Object>, Object> map) {
        return new ArrayList();
    }
}
