/*
 * Room implementation of ScspResourceDatabase for schema version 1, holding the single table
 * scsp_resource_info_table. createOpenDelegate supplies the hooks Room calls while opening the
 * database: create the tables on first use, drop them for a destructive migration, check the live
 * schema against the expected one, and start invalidation tracking. The remaining overrides report
 * that there are no auto-migrations or type converters, and they hand out one lazily built DAO.
 */
package com.samsung.android.app.watchmanager.setupwizard.scsp.model;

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

public final class ScspResourceDatabase_Impl extends ScspResourceDatabase {
    /**
     * volatile, so a DAO published by one thread inside the synchronized block is seen fully built
     * by threads that read it without the lock.
     */
    private volatile ScspResourceDao _scspResourceDao;

    @Override
    public RoomOpenDelegate createOpenDelegate() {
        // Schema version 1 plus the identity hashes; Room compares the stored hash with these to
        // detect a database that does not match this schema.
        return new RoomOpenDelegate(1, "a9774edc8488a4370632faddd715236d", "663d8908016700170080e474a2d00116") {
            @Override
            public void createAllTables(SQLiteConnection connection) {
                // file_name and tag are declared NOT NULL here, so SQLite rejects an entity stored
                // with either of them set to null.
                SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `scsp_resource_info_table` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `file_name` TEXT NOT NULL, `revision` INTEGER NOT NULL, `end_date` INTEGER NOT NULL, `tag` TEXT NOT NULL)");
                SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // Records the identity hash, so later opens can compare it with the one given to
                // the delegate.
                SQLite.execSQL(connection, "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'a9774edc8488a4370632faddd715236d')");
            }

            @Override
            public void dropAllTables(SQLiteConnection connection) {
                SQLite.execSQL(connection, "DROP TABLE IF EXISTS `scsp_resource_info_table`");
            }

            @Override
            public void onCreate(SQLiteConnection connection) {
            }

            @Override
            public void onOpen(SQLiteConnection connection) {
                // Starts invalidation tracking on each opened connection, so writes to the tracked
                // table can notify observers.
                ScspResourceDatabase_Impl.this.internalInitInvalidationTracker(connection);
            }

            @Override
            public void onPreMigrate(SQLiteConnection connection) {
                DBUtil.dropFtsSyncTriggers(connection);
            }

            @Override
            public void onPostMigrate(SQLiteConnection connection) {
            }

            @Override
            public RoomOpenDelegate.ValidationResult onValidateSchema(SQLiteConnection connection) {
                // Each column gives its name, type, not-null flag, primary-key position (only id,
                // at position 1) and no default value.
                HashMap hashMap = new HashMap(5);
                hashMap.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                hashMap.put("file_name", new TableInfo.Column("file_name", "TEXT", true, 0, null, 1));
                hashMap.put("revision", new TableInfo.Column("revision", "INTEGER", true, 0, null, 1));
                hashMap.put("end_date", new TableInfo.Column("end_date", "INTEGER", true, 0, null, 1));
                hashMap.put("tag", new TableInfo.Column("tag", "TEXT", true, 0, null, 1));
                HashSet hashSet = new HashSet(0);
                HashSet hashSet2 = new HashSet(0);
                TableInfo expected = new TableInfo("scsp_resource_info_table", hashMap, hashSet, hashSet2);
                TableInfo found = TableInfo.read(connection, "scsp_resource_info_table");
                // Any difference in columns, foreign keys or indices fails validation, and the
                // message prints both versions so the mismatch can be found.
                if (!expected.equals(found)) {
                    return new RoomOpenDelegate.ValidationResult(false, "scsp_resource_info_table(com.samsung.android.app.watchmanager.setupwizard.scsp.model.ScspResourceInfo).\n Expected:\n" + expected + "\n Found:\n" + found);
                }
                return new RoomOpenDelegate.ValidationResult(true, null);
            }
        };
    }

    @Override
    public InvalidationTracker createInvalidationTracker() {
        // Tracks only scsp_resource_info_table, with no shadow tables and no views.
        return new InvalidationTracker(this, new HashMap(0), new HashMap(0), "scsp_resource_info_table");
    }

    @Override
    public void clearAllTables() {
        performClear(false, "scsp_resource_info_table");
    }

    @Override
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        return new HashSet();
    }

    @Override
    public List<Migration> getAutoMigrations(Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> map) {
        return new ArrayList();
    }

    @Override
    public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        HashMap map = new HashMap();
        map.put(ScspResourceDao.class, ScspResourceDao_Impl.getRequiredConverters());
        return map;
    }

    @Override
    public ScspResourceDao scspResourceDao() {
        ScspResourceDao scspResourceDao;
        // Fast path with no locking once the DAO exists; the second check inside the lock stops
        // two threads from each building one.
        if (this._scspResourceDao != null) {
            return this._scspResourceDao;
        }
        synchronized (this) {
            if (this._scspResourceDao == null) {
                this._scspResourceDao = new ScspResourceDao_Impl(this);
            }
            scspResourceDao = this._scspResourceDao;
        }
        return scspResourceDao;
    }
}
