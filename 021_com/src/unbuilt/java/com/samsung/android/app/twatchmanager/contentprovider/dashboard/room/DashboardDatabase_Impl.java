/*
 * Implements DashboardDatabase for a database that holds the single table dashboard_table.
 * createOpenHelper supplies a callback that creates, drops, opens and validates that table. The
 * schema is written twice, once as CREATE TABLE SQL and once as the expected column map used for
 * validation, so a column change must be made in both places and in DashboardTable. clearAllTables
 * empties the table, and dashboardTableDao hands out one lazily created DashboardTableDao_Impl per
 * database object.
 */
package com.samsung.android.app.twatchmanager.contentprovider.dashboard.room;

import android.content.Context;

import androidx.room.f_2;
import androidx.room.o_2;
import androidx.room.u_2;
import androidx.room.w_2;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import v1.j_2;
import v1.k_2;

public final class DashboardDatabase_Impl extends DashboardDatabase {
    /**
     * volatile lets the unlocked first read in dashboardTableDao see a DAO that another thread
     * published inside the lock.
     */
    private volatile DashboardTableDao _dashboardTableDao;

    @Override
    public void clearAllTables() {
        super.assertNotMainThread();
        j_2 writableDatabase = super.getOpenHelper().getWritableDatabase();
        // The DELETE runs between beginTransaction and endTransaction, and
        // setTransactionSuccessful is reached only when the DELETE returns without throwing.
        // endTransaction stays in finally, so the transaction is closed on both paths.
        try {
            super.beginTransaction();
            writableDatabase.n("DELETE FROM `dashboard_table`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            writableDatabase.Z("PRAGMA wal_checkpoint(FULL)").close();
            if (!writableDatabase.C()) {
                writableDatabase.n("VACUUM");
            }
        }
    }

    @Override
    public o_2 createInvalidationTracker() {
        // dashboard_table is the only table name given here, and both maps are empty.
        return new o_2((u_2) this, new HashMap(0), new HashMap(0), "dashboard_table");
    }

    @Override
    public k_2 createOpenHelper(f_2 configuration) {
        // The second argument after this callback must be the same string as the identity_hash
        // that createAllTables writes into room_master_table.
        w_2 openHelperCallback = new w_2(configuration, (w_2.b_2) new w_2.b_2(1) {
            @Override
            public void createAllTables(j_2 _db) {
                // The four TEXT columns may hold null, and every other column is NOT NULL. id is
                // the AUTOINCREMENT primary key. The pairing column is named paring_time, which is
                // exactly the value of DashboardTable.COLUMN_PAIRING_TIME.
                _db.n("CREATE TABLE IF NOT EXISTS `dashboard_table` (`package_name` TEXT, `device_name` TEXT, `alias_name` TEXT, `device_id` TEXT, `last_launch` INTEGER NOT NULL, `connection_status` INTEGER NOT NULL, `battery_info` INTEGER NOT NULL, `fota_update_available` INTEGER NOT NULL, `image` BLOB NOT NULL, `watchface` BLOB NOT NULL, `paring_time` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
                _db.n("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // INSERT OR REPLACE on a fixed id keeps a single row in room_master_table however
                // often this runs.
                _db.n("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'd841f0934863176a5d7b87e75c8a5304')");
            }

            @Override
            public void dropAllTables(j_2 _db) {
                // After the table is dropped, each registered callback is notified through
                // onDestructiveMigration. A null mCallbacks list skips the notification.
                _db.n("DROP TABLE IF EXISTS `dashboard_table`");
                if (DashboardDatabase_Impl.this.mCallbacks != null) {
                    int _size = DashboardDatabase_Impl.this.mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        ((u_2.b_2) DashboardDatabase_Impl.this.mCallbacks.get(_i)).onDestructiveMigration(_db);
                    }
                }
            }

            @Override
            public void onCreate(j_2 _db) {
                if (DashboardDatabase_Impl.this.mCallbacks != null) {
                    int _size = DashboardDatabase_Impl.this.mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        ((u_2.b_2) DashboardDatabase_Impl.this.mCallbacks.get(_i)).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(j_2 _db) {
                // mDatabase and the invalidation tracker are set up before any callback's onOpen
                // runs.
                DashboardDatabase_Impl.this.mDatabase = _db;
                DashboardDatabase_Impl.this.internalInitInvalidationTracker(_db);
                if (DashboardDatabase_Impl.this.mCallbacks != null) {
                    int _size = DashboardDatabase_Impl.this.mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        ((u_2.b_2) DashboardDatabase_Impl.this.mCallbacks.get(_i)).onOpen(_db);
                    }
                }
            }

            @Override
            public void onPreMigrate(j_2 _db) {
                s1.b_2.a(_db);
            }

            @Override
            public void onPostMigrate(j_2 _db) {
            }

            @Override
            public w_2.c_2 onValidateSchema(j_2 _db) {
                // There are twelve entries, one per column of the CREATE TABLE statement. The
                // boolean in each entry follows that column's NOT NULL constraint, and only id
                // carries 1 as its fourth value, matching its primary-key role.
                HashMap hashMap = new HashMap(12);
                hashMap.put(DashboardTable.COLUMN_PACKAGE_NAME, new s1.e_2.a_2(DashboardTable.COLUMN_PACKAGE_NAME, "TEXT", false, 0, null, 1));
                hashMap.put(DashboardTable.COLUMN_DEVICE_NAME, new s1.e_2.a_2(DashboardTable.COLUMN_DEVICE_NAME, "TEXT", false, 0, null, 1));
                hashMap.put("alias_name", new s1.e_2.a_2("alias_name", "TEXT", false, 0, null, 1));
                hashMap.put(DashboardTable.COLUMN_DEVICE_ID, new s1.e_2.a_2(DashboardTable.COLUMN_DEVICE_ID, "TEXT", false, 0, null, 1));
                hashMap.put(DashboardTable.COLUMN_LAST_LAUNCH, new s1.e_2.a_2(DashboardTable.COLUMN_LAST_LAUNCH, "INTEGER", true, 0, null, 1));
                hashMap.put(DashboardTable.COLUMN_CONNECTION_STATUS, new s1.e_2.a_2(DashboardTable.COLUMN_CONNECTION_STATUS, "INTEGER", true, 0, null, 1));
                hashMap.put(DashboardTable.COLUMN_BATTERY_INFO, new s1.e_2.a_2(DashboardTable.COLUMN_BATTERY_INFO, "INTEGER", true, 0, null, 1));
                hashMap.put(DashboardTable.COLUMN_FOTA_UPDATE_AVAILABLE, new s1.e_2.a_2(DashboardTable.COLUMN_FOTA_UPDATE_AVAILABLE, "INTEGER", true, 0, null, 1));
                hashMap.put("image", new s1.e_2.a_2("image", "BLOB", true, 0, null, 1));
                hashMap.put(DashboardTable.COLUMN_WATCHFACE, new s1.e_2.a_2(DashboardTable.COLUMN_WATCHFACE, "BLOB", true, 0, null, 1));
                hashMap.put(DashboardTable.COLUMN_PAIRING_TIME, new s1.e_2.a_2(DashboardTable.COLUMN_PAIRING_TIME, "INTEGER", true, 0, null, 1));
                hashMap.put("id", new s1.e_2.a_2("id", "INTEGER", true, 1, null, 1));
                s1.e_2 expectedTable = new s1.e_2("dashboard_table", hashMap, new HashSet(0), new HashSet(0));
                s1.e_2 existingTable = s1.e_2.a(_db, "dashboard_table");
                // When the table read back from _db is not equal to the expected one, validation
                // fails with a message that holds both descriptions.
                if (expectedTable.equals(existingTable)) {
                    return new w_2.c_2(true, (String) null);
                }
                return new w_2.c_2(false, "dashboard_table(com.samsung.android.app.twatchmanager.contentprovider.dashboard.room.DashboardTable).\n Expected:\n" + expectedTable + "\n Found:\n" + existingTable);
            }
        }, "d841f0934863176a5d7b87e75c8a5304", "8ba41d13e4919509853321e7f70e26e8");
        Context context = configuration.a;
        return configuration.c.a(k_2.b_2.a(context).d(configuration.b).c(openHelperCallback).b());
    }

    @Override
    public List<r1.b_2> getAutoMigrations(Map<Class<? extends r1.a_2>, r1.a_2> map) {
        // No automatic migrations or migration specs are declared, so both collections are empty.
        return Arrays.asList(new r1.b_2[0]);
    }

    @Override
    public Set<Class<? extends r1.a_2>> getRequiredAutoMigrationSpecs() {
        return new HashSet();
    }

    @Override
    public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        HashMap map = new HashMap();
        // The DAO's converters come from DashboardTableDao_Impl.getRequiredConverters and are
        // keyed by the DAO interface.
        map.put(DashboardTableDao.class, DashboardTableDao_Impl.getRequiredConverters());
        return map;
    }

    @Override
    public DashboardTableDao dashboardTableDao() {
        DashboardTableDao dashboardTableDao;
        // This is the fast path with no lock. The lock is taken only while the DAO is still unset,
        // and the field is read again inside it, so each database object keeps one
        // DashboardTableDao_Impl.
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
}
